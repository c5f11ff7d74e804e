/*
 * Stand-in for the floradb backend (not available): a taxon name of the taxon list.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Taxon implements Serializable {

	private final int taxonMeaningId;
	private final String name;

	public Taxon(int taxonMeaningId, String name) {
		this.taxonMeaningId = taxonMeaningId;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getTaxonMeaningId() {
		return taxonMeaningId;
	}

	/**
	 * The accepted name of the taxon; the taxon list holds accepted names only.
	 */
	public String getPreferedName() {
		return name;
	}
}
