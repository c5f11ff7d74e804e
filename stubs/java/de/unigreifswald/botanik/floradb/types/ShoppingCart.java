/*
 * Stand-in for the floradb backend (not available): a named collection of plots a user asks for.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class ShoppingCart implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
