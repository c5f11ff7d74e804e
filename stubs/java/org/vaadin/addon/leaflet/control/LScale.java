/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): the scale control; the
 * stand-in map shows its zoom level instead.
 */
package org.vaadin.addon.leaflet.control;

import com.vaadin.ui.Label;

public class LScale extends Label {
}
