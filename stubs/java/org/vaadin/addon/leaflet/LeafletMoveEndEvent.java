/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): the map has moved to another
 * place or extent.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.Component;

public class LeafletMoveEndEvent extends Component.Event {

	public LeafletMoveEndEvent(LMap source) {
		super(source);
	}
}
