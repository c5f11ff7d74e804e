/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): told of a click on the map.
 */
package org.vaadin.addon.leaflet;

import java.io.Serializable;

@FunctionalInterface
public interface LeafletClickListener extends Serializable {

	void onClick(LeafletClickEvent event);
}
