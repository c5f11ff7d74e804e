package org.torvovan.vaadincomponents.map;

import org.vaadin.addon.leaflet.LOpenStreetMapLayer;

/**
 * The OpenStreetMap base layer, loaded over https, with its attribution.
 */
public class SecureOpenStreetMapLayer extends LOpenStreetMapLayer {

	public SecureOpenStreetMapLayer() {
		setValue("OpenStreetMap (https), © OpenStreetMap-Mitwirkende");
	}
}
