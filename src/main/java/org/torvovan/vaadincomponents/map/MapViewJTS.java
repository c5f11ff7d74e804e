/*
 * Base for map views whose map is an AbstractJTSField. WKT, point and bounds are derived from the
 * field's current geometry value and from its Leaflet map. A subclass must assign map before any
 * of these methods is called.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Iterator;
import java.util.List;

import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;
import org.vaadin.addon.leaflet.util.AbstractJTSField;

public abstract class MapViewJTS<T extends AbstractJTSField> extends MapView {

    protected T  map;

    public MapViewJTS() {
        this(50.889, 10.151, 7);
        }

    public MapViewJTS(double lat, double lng, double zoom) {
        super(lat, lng, zoom);
    }

    /**
     * Field initializers run after the superclass constructor, so this factory is still null while
     * MapView's constructor calls getMapComponent.
     */
    protected CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();

    @Override
    String getWKT() {
        if (map.getValue() == null) {
            return null;
        }
        // The value is cast to a JTS Geometry and written out as WKT.
        return ((Geometry) map.getValue()).toText();
    }

    @Override
    Bounds getBounds() {
        return map.getMap().getBounds();
    }

    @Override
    Point getPoint() {
        if (map.getValue() == null) {
            return null;
        }
        com.vividsolutions.jts.geom.Point jtsPoint = ((Geometry) map.getValue()).getCentroid();
        // The centroid's Y is taken as latitude and X as longitude, matching the latitude-first
        // Point constructor.
        return new Point(jtsPoint.getY(), jtsPoint.getX());
    }

    @Override
    public void setBackgroundLayers(List<LeafletLayer> backgroundLayers ) {
        // Every LeafletLayer child of the map is removed, not only layers added by an earlier
        // call.
        Iterator<Component> iterator = map.getMap().iterator();
        while (iterator.hasNext()) {
            Component component = iterator.next();
            if ( component instanceof LeafletLayer) {
                iterator.remove();
            }
        }
        
        for (LeafletLayer layer : backgroundLayers) {
            map.getMap().addOverlay(layer, layer.getDescription());
        }
        
    }

}
