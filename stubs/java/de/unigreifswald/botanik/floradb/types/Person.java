/*
 * Stand-in for the floradb backend (not available): a person, shown as "first last", sorted by
 * "last, first" and equal by id.
 */
package de.unigreifswald.botanik.floradb.types;

public class Person extends AbstractBaseType implements Comparable<Person> {

	private final String firstName;
	private final String lastName;
	private final String email;

	public Person(int id, String firstName, String lastName, String email) {
		super(id);
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public Person(int id, String firstName, String lastName) {
		this(id, firstName, lastName, null);
	}

	/**
	 * A person known only by its id.
	 */
	public Person(int id) {
		this(id, null, null, null);
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * "last, first", by which persons are sorted and chosen.
	 */
	public String getIdentifier() {
		return lastName + ", " + firstName;
	}

	@Override
	public int compareTo(Person other) {
		return getIdentifier().compareTo(other.getIdentifier());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Person && ((Person) other).getId() == getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public String toString() {
		return firstName + " " + lastName;
	}
}
