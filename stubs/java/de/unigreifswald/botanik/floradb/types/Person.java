/*
 * Stand-in for the floradb backend (not available): a person, shown as "first last".
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Person implements Serializable {

	private final String firstName;
	private final String lastName;

	public Person(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	@Override
	public String toString() {
		return firstName + " " + lastName;
	}
}
