/*
 * Stand-in for the floradb backend (not available): a user group, equal to every group of the
 * same name.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class UserGroupImpl implements UserGroup, Serializable {

	private final String name;

	public UserGroupImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserGroup && name.equals(((UserGroup) other).getName());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
