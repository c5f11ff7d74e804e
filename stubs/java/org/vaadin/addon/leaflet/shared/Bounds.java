/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): the extent the map shows, in
 * EPSG:4326.
 */
package org.vaadin.addon.leaflet.shared;

import java.io.Serializable;

public class Bounds implements Serializable {

	private final double southWestLat;
	private final double southWestLon;
	private final double northEastLat;
	private final double northEastLon;

	public Bounds(double southWestLat, double southWestLon, double northEastLat, double northEastLon) {
		this.southWestLat = southWestLat;
		this.southWestLon = southWestLon;
		this.northEastLat = northEastLat;
		this.northEastLon = northEastLon;
	}

	public double getSouthWestLat() {
		return southWestLat;
	}

	public double getSouthWestLon() {
		return southWestLon;
	}

	public double getNorthEastLat() {
		return northEastLat;
	}

	public double getNorthEastLon() {
		return northEastLon;
	}
}
