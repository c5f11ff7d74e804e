/*
 * Stand-in for the floradb backend (not available): selects the records whose place meets an area,
 * given as WKT in an EPSG system or as a TK25 map sheet (MTB); NO_FILTER selects all.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

import org.torvovan.mtbhelper.MTB;

public class PositionFilter implements Serializable {

	public static final PositionFilter NO_FILTER = new PositionFilter(null, 0);

	private final String wkt;
	private final int wktEpsg;

	public PositionFilter(MTB mtb) {
		this(mtb.toWkt(), MTB.getEpsgNumber());
	}

	public PositionFilter(String wkt, int wktEpsg) {
		this.wkt = wkt;
		this.wktEpsg = wktEpsg;
	}

	public String getWkt() {
		return wkt;
	}

	public int getWktEpsg() {
		return wktEpsg;
	}

	@Override
	public String toString() {
		return wkt == null ? "NO_FILTER" : wkt + " (EPSG:" + wktEpsg + ")";
	}
}
