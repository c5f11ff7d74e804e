/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a field for one area, drawn on
 * the stand-in map as a typed polygon; the map shows the area it is given.
 */
package org.vaadin.addon.leaflet.editable;

import com.vividsolutions.jts.geom.Polygon;

import org.vaadin.addon.leaflet.util.AbstractJTSField;
import org.vaadin.addon.leaflet.util.JTSUtil;

public class PolygonField extends AbstractJTSField<Polygon> {

	@Override
	public Class<? extends Polygon> getType() {
		return Polygon.class;
	}

	@Override
	protected void setInternalValue(Polygon newValue) {
		super.setInternalValue(newValue);
		if (newValue != null) {
			getMap().zoomToContent(JTSUtil.toLayer(newValue));
		}
	}
}
