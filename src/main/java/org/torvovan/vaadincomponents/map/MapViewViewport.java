/*
 * Map dialog for choosing the visible map area itself. It wraps a FloraDBOpenLayersMap in viewport
 * mode and reports the selection as that map's bounds and centre. Positions and background layers
 * are passed straight to the map.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.types.Position;

import java.util.List;

import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;

public class MapViewViewport extends MapView {

	private FloraDBOpenLayersMap map;

	public MapViewViewport() {
		this(50.889, 10.151, 7.0);
	}

	public MapViewViewport(double latitude, double longitude, double zoom) {
		super(latitude, longitude, zoom);
		map.setMode(PositionField.SelectionMode.VIEWPORT);
	}

	@Override
	Component getMapComponent() {
		if (map == null) {
			map = new FloraDBOpenLayersMap();
			map.setCenter(latitude, longitude);
			map.setZoomLevel(zoom);
		}
		return map;
	}

	@Override
	String getWKT() {
		// No shape is drawn here, so no WKT is given. PositionField builds a rectangle from
		// getBounds instead.
		return "";
	}

	@Override
	Bounds getBounds() {

		return map.getBounds();
	}

	@Override
	Point getPoint() {
		return map.getCenter();
	}

	@Override
	public void setPosition(Position position) {
		map.setPosition(position);
	}

	@Override
	public void setBackgroundLayers(List<LeafletLayer> volLayers) {
		map.setBackgroundLayers(volLayers);

	}

	@Override
	void setPositionField(PositionField positionField) {
		//nothing to be done here
	}

}
