/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): an area drawn on the map, shown
 * as its WKT.
 */
package org.vaadin.addon.leaflet;

import com.vividsolutions.jts.geom.Polygon;

public class LPolygon extends AbstractLeafletLayer {

	public LPolygon(Polygon polygon) {
		super("Fläche: " + polygon.toText(), polygon);
	}
}
