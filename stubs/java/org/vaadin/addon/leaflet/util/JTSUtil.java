/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): the layer that draws a JTS
 * geometry (EPSG:4326).
 */
package org.vaadin.addon.leaflet.util;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import org.vaadin.addon.leaflet.LFeatureGroup;
import org.vaadin.addon.leaflet.LMarker;
import org.vaadin.addon.leaflet.LPolygon;
import org.vaadin.addon.leaflet.LPolyline;
import org.vaadin.addon.leaflet.LeafletLayer;

public final class JTSUtil {

	private JTSUtil() {
	}

	public static LeafletLayer toLayer(Geometry geometry) {
		if (geometry instanceof Point) {
			return new LMarker((Point) geometry);
		} else if (geometry instanceof LineString) {
			return new LPolyline((LineString) geometry);
		} else if (geometry instanceof Polygon) {
			return new LPolygon((Polygon) geometry);
		}
		LFeatureGroup group = new LFeatureGroup();
		for (int i = 0; i < geometry.getNumGeometries(); i++) {
			group.addComponent(toLayer(geometry.getGeometryN(i)));
		}
		return group;
	}
}
