/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): the OpenStreetMap base layer.
 */
package org.vaadin.addon.leaflet;

public class LOpenStreetMapLayer extends AbstractLeafletLayer {

	public LOpenStreetMapLayer() {
		super("OpenStreetMap", null);
		setDescription("OpenStreetMap");
	}
}
