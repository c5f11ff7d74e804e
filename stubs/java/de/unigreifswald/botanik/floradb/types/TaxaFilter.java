/*
 * Stand-in for the floradb backend (not available): selects taxa whose name starts with the
 * given text, ignoring case; no name selects all.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class TaxaFilter implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
