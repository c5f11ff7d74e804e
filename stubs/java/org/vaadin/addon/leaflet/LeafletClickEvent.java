/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a click on the map at a point.
 * The stand-in map takes a place as typed WKT, so the event also carries that geometry (a point
 * for a click, an area for a drawn shape); the point is its centre.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.Component;
import com.vividsolutions.jts.geom.Geometry;

import org.vaadin.addon.leaflet.shared.Point;

public class LeafletClickEvent extends Component.Event {

	private final Point point;
	private final Geometry geometry;

	public LeafletClickEvent(Component source, Point point, Geometry geometry) {
		super(source);
		this.point = point;
		this.geometry = geometry;
	}

	public Point getPoint() {
		return point;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
