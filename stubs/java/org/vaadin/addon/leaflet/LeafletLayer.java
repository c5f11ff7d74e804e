/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a layer of the map; its
 * description names it in the layer list.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.Component;

public interface LeafletLayer extends Component {
}
