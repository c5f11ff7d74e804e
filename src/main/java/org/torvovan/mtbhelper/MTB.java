package org.torvovan.mtbhelper;

import java.io.Serializable;
import java.util.Locale;

/**
 * A cell of the TK25 grid: a map sheet (MTB) or one of its quadrants, known by its code, e.g.
 * "1946" or "1946/243". Its edges are in geographic coordinates of the grid's system.
 */
public class MTB implements Serializable {

	/**
	 * The grid is drawn in DHDN geographic coordinates.
	 */
	private static final int EPSG = 4314;

	private final String mtb;
	private final double west;
	private final double south;
	private final double east;
	private final double north;

	MTB(String mtb, double west, double south, double east, double north) {
		this.mtb = mtb;
		this.west = west;
		this.south = south;
		this.east = east;
		this.north = north;
	}

	public static int getEpsgNumber() {
		return EPSG;
	}

	public String getMtb() {
		return mtb;
	}

	/**
	 * The cell as a closed polygon, longitude first.
	 */
	public String toWkt() {
		return String.format(Locale.ROOT, "POLYGON((%s %s, %s %s, %s %s, %s %s, %s %s))", west, south, east, south, east, north,
				west, north, west, south);
	}

	@Override
	public String toString() {
		return mtb;
	}
}
