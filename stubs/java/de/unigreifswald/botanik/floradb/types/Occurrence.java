/*
 * Stand-in for the floradb backend (not available): a taxon found in a plot (sample).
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
}
