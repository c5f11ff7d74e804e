/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a point on the map, latitude
 * and longitude in EPSG:4326.
 */
package org.vaadin.addon.leaflet.shared;

import java.io.Serializable;

public class Point implements Serializable {

	private Double lat;
	private Double lon;

	public Point() {
	}

	public Point(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	@Override
	public String toString() {
		return lat + ", " + lon;
	}
}
