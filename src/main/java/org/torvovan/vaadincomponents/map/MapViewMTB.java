/*
 * Map view for MTB selection. It wraps a FloraDBOpenLayersMap switched to MTB mode, so clicks draw
 * a whole cell. The point is the last clicked location and the bounds are the map's visible area.
 * Positions and background layers are passed straight to the map.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.types.Position;

import java.util.List;

import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;

public class MapViewMTB extends MapView {

    private FloraDBOpenLayersMap map;

    public MapViewMTB() {
        this(50.889, 10.151, 7);
        }

    public MapViewMTB(double lat, double lng, double zoom) {
        super(lat, lng, zoom);
        // map is non-null here because the superclass constructor already created it through
        // getMapComponent.
        map.setMode(PositionField.SelectionMode.MTB);
    }

    @Override
    Component getMapComponent() {
        // The map is created lazily because this runs from the superclass constructor. Since map
        // has no initializer, the assignment survives once that constructor returns.
        if (map == null) {
            map = new FloraDBOpenLayersMap();
            map.setCenter(latitude, longitude);
            map.setZoomLevel(zoom);
        }
        return map;
    }

    @Override
    String getWKT() {
        // do not lookup on leaflet side
        return "";
    }

    @Override
    Bounds getBounds() {
        return map.getBounds();
    }

    @Override
    Point getPoint() {
        return map.getSelectedPoint();
    }

    @Override
    public void setPosition(Position position) {
       map.setPosition(position);
    }

    @Override
    public void setBackgroundLayers(List<LeafletLayer> backgroundLayers) {
        map.setBackgroundLayers(backgroundLayers);
    }

    @Override
    void setPositionField(PositionField positionField) {
        // do nothing...
    }
}
