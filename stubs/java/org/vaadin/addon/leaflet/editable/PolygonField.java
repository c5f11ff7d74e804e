/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a field for one area, drawn on
 * the stand-in map as a typed polygon.
 */
package org.vaadin.addon.leaflet.editable;

import com.vividsolutions.jts.geom.Polygon;

import org.vaadin.addon.leaflet.util.AbstractJTSField;

public class PolygonField extends AbstractJTSField<Polygon> {

	@Override
	public Class<? extends Polygon> getType() {
		return Polygon.class;
	}
}
