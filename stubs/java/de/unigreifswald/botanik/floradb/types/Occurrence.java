/*
 * Stand-in for the floradb backend (not available): a taxon found in a plot (sample), with its
 * cover there.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Occurrence implements Serializable {

	public enum Amount {
		ONE, FEW, SOME, A_LOT
	}

	public enum RecordStatus {
		COMPLETE, IN_PROGRESS
	}

	public enum Status {
		WILD, RESETTELD, PLANTED
	}

	private Taxon taxon;
	private CoverScaleValue coverage;

	public Taxon getTaxon() {
		return taxon;
	}

	/**
	 * The cover of the taxon in the plot, a value of the survey's cover scale.
	 */
	public CoverScaleValue getCoverage() {
		return coverage;
	}
}
