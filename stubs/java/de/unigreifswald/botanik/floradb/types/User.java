/*
 * Stand-in for the floradb backend (not available): a portal user and the person he is.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class User implements Serializable {

	private final int id;
	private final Person person;

	public User(int id, Person person) {
		this.id = id;
		this.person = person;
	}

	public int getId() {
		return id;
	}

	public Person getPerson() {
		return person;
	}
}
