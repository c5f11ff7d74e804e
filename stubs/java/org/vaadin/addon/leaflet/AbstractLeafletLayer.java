/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central). The map is a renderer that
 * cannot be had here, so a layer is shown as a line of text that names it; a layer drawn from a
 * geometry keeps that geometry (EPSG:4326), so the map can zoom to it.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.Label;
import com.vividsolutions.jts.geom.Geometry;

public abstract class AbstractLeafletLayer extends Label implements LeafletLayer {

	private final Geometry geometry;

	protected AbstractLeafletLayer(String text, Geometry geometry) {
		super(text);
		this.geometry = geometry;
		addStyleName("leaflet-layer");
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
