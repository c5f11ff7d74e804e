/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): told when the map has moved.
 */
package org.vaadin.addon.leaflet;

import java.io.Serializable;

public interface LeafletMoveEndListener extends Serializable {

	void onMoveEnd(LeafletMoveEndEvent event);
}
