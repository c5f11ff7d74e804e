/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a group of layers shown
 * together.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.CssLayout;

import java.util.Collection;

public class LFeatureGroup extends CssLayout implements LeafletLayer {

	public void addComponent(Collection<LeafletLayer> layers) {
		layers.forEach(this::addComponent);
	}
}
