/*
 * Stand-in for the floradb backend (not available): the source (publication) a record was taken
 * from.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Reference implements Serializable {

	private final String shortName;

	public Reference(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}
}
