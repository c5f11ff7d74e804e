/*
 * Stand-in for the floradb backend (not available): selects the plots in an area, given as WKT in
 * a coordinate system (EPSG code).
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

public class ByWKTCriterion extends AbstractCriterion {

	private String wkt;
	private int epsg;

	public String getWkt() {
		return wkt;
	}

	public ByWKTCriterion setWkt(String wkt) {
		this.wkt = wkt;
		return this;
	}

	public int getEpsg() {
		return epsg;
	}

	public ByWKTCriterion setEpsg(int epsg) {
		this.epsg = epsg;
		return this;
	}

	@Override
	public String toString() {
		return "ByWKT(" + wkt + ", " + epsg + ")";
	}
}
