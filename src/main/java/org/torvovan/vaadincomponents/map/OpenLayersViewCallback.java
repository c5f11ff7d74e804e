/*
 * Receives a map dialog's outcome: chosen point, bounds and polygon WKT, or cancellation.
 */
package org.torvovan.vaadincomponents.map;

import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;

public interface OpenLayersViewCallback {
	void submitPosition(Point point, Bounds bounds, String polygonWKT);
	void cancelPosition();
}
