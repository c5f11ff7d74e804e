/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a point drawn on the map, shown
 * as its WKT.
 */
package org.vaadin.addon.leaflet;

import com.vividsolutions.jts.geom.Point;

public class LMarker extends AbstractLeafletLayer {

	public LMarker(Point point) {
		super("Punkt: " + point.toText(), point);
	}
}
