/*
 * Stand-in for the floradb backend (not available): a stored object with its id.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public abstract class AbstractBaseType implements Serializable {

	private int id;

	protected AbstractBaseType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
