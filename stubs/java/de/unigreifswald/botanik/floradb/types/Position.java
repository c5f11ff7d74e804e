/*
 * Stand-in for the floradb backend (not available): a place - a point, an area or a TK25 map sheet
 * (MTB) - given as WKT in its EPSG system, with its centre (x first) and the map sheet of its
 * centre. A place of a location list has only a code, which is also the message key of its name.
 * Places are equal by code, type, system and WKT.
 */
package de.unigreifswald.botanik.floradb.types;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

import java.io.Serializable;
import java.util.Objects;

import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.torvovan.mtbhelper.MTB;

public class Position implements Serializable {

	public enum PositionType {
		MTB, POINT, SHAPE
	}

	private static final double EARTH_RADIUS_M = 6371000;

	private String code;
	private PositionType type;
	private int epsg;
	private double[] posCenter;
	private String wkt;
	private MTB mtb;

	public Position(String code) {
		this.code = code;
	}

	public Position(PositionType type, int epsg, double[] posCenter, String wkt, MTB mtb) {
		this.type = type;
		this.epsg = epsg;
		this.posCenter = posCenter;
		this.wkt = wkt;
		this.mtb = mtb;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PositionType getType() {
		return type;
	}

	public int getEpsg() {
		return epsg;
	}

	public double[] getPosCenter() {
		return posCenter;
	}

	public String getWkt() {
		return wkt;
	}

	/**
	 * The WKT is always in the position's own system.
	 */
	public int getWktEpsg() {
		return epsg;
	}

	public MTB getMtb() {
		return mtb;
	}

	/**
	 * The radius in metres of the circle around the centre that holds the whole place; 0 for a
	 * point.
	 */
	public int calculatePrecision() {
		try {
			Geometry geometry = new CoordinateTransformerFactory().getCoordinateTransformer(epsg, 4326).convert(wkt);
			Coordinate center = geometry.getCentroid().getCoordinate();
			double radius = 0;
			for (Coordinate coordinate : geometry.getCoordinates()) {
				radius = Math.max(radius, distance(center, coordinate));
			}
			return (int) Math.ceil(radius);
		} catch (ParseException e) {
			throw new IllegalStateException("Bad WKT: " + wkt, e);
		}
	}

	private static double distance(Coordinate a, Coordinate b) {
		double dLat = Math.toRadians(b.y - a.y);
		double dLon = Math.toRadians(b.x - a.x);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.y)) * Math.cos(Math.toRadians(b.y)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Position && Objects.equals(code, ((Position) other).code) && type == ((Position) other).type
				&& epsg == ((Position) other).epsg && Objects.equals(wkt, ((Position) other).wkt);
	}

	@Override
	public int hashCode() {
		return Objects.hash(code, type, epsg, wkt);
	}

	@Override
	public String toString() {
		return type + " " + wkt + " (EPSG:" + epsg + ")";
	}
}
