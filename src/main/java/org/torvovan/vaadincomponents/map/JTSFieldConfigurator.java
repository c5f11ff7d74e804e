package org.torvovan.vaadincomponents.map;

import org.vaadin.addon.leaflet.control.LScale;
import org.vaadin.addon.leaflet.util.AbstractJTSField;

/**
 * Gives the map of a geometry field the OpenStreetMap base layer and a scale.
 */
public class JTSFieldConfigurator implements AbstractJTSField.Configurator {

	@Override
	public void configure(AbstractJTSField<?> field) {
		field.getMap().addLayer(new SecureOpenStreetMapLayer());
		field.getMap().addControl(new LScale());
	}
}
