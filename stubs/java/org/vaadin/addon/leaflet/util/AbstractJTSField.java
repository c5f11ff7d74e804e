/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a field whose value is a JTS
 * geometry (EPSG:4326), edited on the stand-in map, where the geometry is given as WKT; only a
 * geometry of the field's type is taken. The value is drawn on the map.
 */
package org.vaadin.addon.leaflet.util;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;

import org.vaadin.addon.leaflet.LMap;
import org.vaadin.addon.leaflet.LeafletLayer;

public abstract class AbstractJTSField<T extends Geometry> extends CustomField<T> {

	/**
	 * Sets up the map of a field (layers, controls).
	 */
	public interface Configurator extends Serializable {
		void configure(AbstractJTSField<?> field);
	}

	private final LMap map = new LMap();
	private LeafletLayer layer;

	protected AbstractJTSField() {
		map.addClickListener(event -> {
			if (!isReadOnly() && getType().isInstance(event.getGeometry())) {
				setValue(getType().cast(event.getGeometry()));
			}
		});
	}

	public void setConfigurator(Configurator configurator) {
		configurator.configure(this);
	}

	public LMap getMap() {
		return map;
	}

	@Override
	protected Component initContent() {
		return map;
	}

	@Override
	protected void setInternalValue(T newValue) {
		super.setInternalValue(newValue);
		if (layer != null) {
			map.removeLayer(layer);
			layer = null;
		}
		if (newValue != null) {
			layer = JTSUtil.toLayer(newValue);
			map.addOverlay(layer, "Geometrie");
		}
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		map.setReadOnly(readOnly);
	}
}
