/*
 * Stand-in for the floradb backend (not available): a place; its code is also the message key of
 * its name.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Position implements Serializable {

	private final String code;

	public Position(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
