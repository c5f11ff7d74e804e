/*
 * Stand-in for the floradb backend (not available): a person, shown as "first last".
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Person implements Serializable {

	private final String firstName;
	private final String lastName;
	private final String email;

	public Person(String firstName, String lastName, String email) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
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
	public String toString() {
		return firstName + " " + lastName;
	}
}
