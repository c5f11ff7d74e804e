/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a line drawn on the map, shown
 * as its WKT.
 */
package org.vaadin.addon.leaflet;

import com.vividsolutions.jts.geom.LineString;

public class LPolyline extends AbstractLeafletLayer {

	public LPolyline(LineString lineString) {
		super("Linie: " + lineString.toText(), lineString);
	}
}
