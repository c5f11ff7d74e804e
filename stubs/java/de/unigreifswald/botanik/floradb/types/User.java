/*
 * Stand-in for the floradb backend (not available): a portal user and the person he is.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class User implements Serializable {

	private final Person person;

	public User(Person person) {
		this.person = person;
	}

	public Person getPerson() {
		return person;
	}
}
