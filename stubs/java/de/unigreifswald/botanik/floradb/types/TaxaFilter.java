/*
 * Stand-in for the floradb backend (not available): selects taxa whose name starts with the
 * given text, ignoring case, and that have the given external key; no name selects all, no key
 * any key.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class TaxaFilter implements Serializable {

	private String name;
	private String externalKey;

	public TaxaFilter() {
	}

	public TaxaFilter(String name) {
		this.name = name;
	}

	public TaxaFilter(String name, String externalKey) {
		this.name = name;
		this.externalKey = externalKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExternalKey() {
		return externalKey;
	}
}
