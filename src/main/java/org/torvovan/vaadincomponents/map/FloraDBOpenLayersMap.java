/*
 * Leaflet map used to pick or show a position. It starts with a scale control and an OpenStreetMap
 * layer, centred at latitude 53, longitude 15 with zoom 8. A click stores the point, unless the
 * map is read-only. Depending on the selection mode, the click then draws either that point or the
 * MTB cell containing it. All drawing goes through drawWKT, which converts the WKT from its EPSG
 * code to 4326 and replaces the single data layer. setPosition shows a stored Position and zooms
 * to it. setBackgroundLayers swaps one set of overlays for another.
 */
package org.torvovan.vaadincomponents.map;

import com.vividsolutions.jts.io.ParseException;

import de.unigreifswald.botanik.floradb.types.Position;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.indiciaConnector.transform.CoordinateTransformer;
import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.vaadin.addon.leaflet.LMap;
import org.vaadin.addon.leaflet.LOpenStreetMapLayer;
import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.control.LScale;
import org.vaadin.addon.leaflet.shared.Point;
import org.vaadin.addon.leaflet.util.JTSUtil;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;

public class FloraDBOpenLayersMap extends LMap {
    private static final Logger LOGGER = Logger.getLogger(FloraDBOpenLayersMap.class);
    /**
     * Holds at most one drawn shape; drawWKT removes the previous layer before adding a new one.
     */
    private LeafletLayer dataLayer = null;
    private Point selectedPoint = null;
    /**
     * EPSG 4326 is WGS84 longitude/latitude, the system all map coordinates are converted into.
     */
    public final static int OPENLAYERS_EPSG = 4326;

    protected CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();
    private PositionField.SelectionMode mode = PositionField.SelectionMode.POINT;
    private List<LeafletLayer> currentBackgroundLayers = new ArrayList<>();

    public FloraDBOpenLayersMap() {
        setImmediate(true);
        addControl(new LScale());
        LOpenStreetMapLayer openStreetMapLayer = new SecureOpenStreetMapLayer();
        addLayer(openStreetMapLayer);
        
        addClickListener(event -> {
            // Clicks still arrive while read-only; this check just makes them neither select nor
            // draw.
            if (!isReadOnly()) {
                selectedPoint = event.getPoint();
                if (mode == PositionField.SelectionMode.POINT) {
                    drawPoint(selectedPoint);
                } else if (mode == PositionField.SelectionMode.MTB) {
                    drawMTB(selectedPoint);
                }
            }
        });

        setCenter(53.0, 15);
        // some valid zoom level
        setZoomLevel(8.0);
    }

    public Point getSelectedPoint() {
        return this.selectedPoint;
    }

    public void setSelectedPoint(Point selectedPoint) {
        this.selectedPoint = selectedPoint;
    }
    
    public void setPosition(Position position) {
        if (position != null) {
            
            int zoomLevel ;
            // Shapes and points get zoom 13, and every other position type gets zoom 11.
            switch (position.getType()) {
            case  SHAPE :
                zoomLevel = 13;
                break;
            case POINT :
                zoomLevel = 13;
                break;
            default:
                zoomLevel = 11;
                break;
            }
            
            
            // TODO check CRS type handling here and in position-Class
            drawWKT(position.getWkt(), position.getWktEpsg());
            // For non-point types the map first fits the drawn layer; the fixed zoom and the
            // centre below are then applied on top.
            if (dataLayer != null && position.getType() != Position.PositionType.POINT) {
                zoomToContent(dataLayer);
            } 
            setZoomLevel(zoomLevel);
            CoordinateTransformer coordinateTransformer = coordinateTransformerFactory.getCoordinateTransformer(
                    position.getEpsg(), OPENLAYERS_EPSG);
            double[] center = coordinateTransformer.convert(position.getPosCenter());
            // The converted array is x then y, that is longitude then latitude, while setCenter
            // expects latitude first, hence the swapped indices.
            setCenter(center[1], center[0]);

        } else {
            drawWKT(null, OPENLAYERS_EPSG);
        }
      
    }

    private void drawPoint(Point point) {
        // WKT puts x before y, so a click at latitude 53.1, longitude 13.4 becomes "POINT( 13.4
        // 53.1)".
        drawWKT("POINT( " + point.getLon() + " " + point.getLat() + ")", OPENLAYERS_EPSG);

    }

    private void drawMTB(Point selectedPoint) {
        // transform clicked coordinates to mtb_epsg
        CoordinateTransformer coordinateTransformer = coordinateTransformerFactory.getCoordinateTransformer(
                OPENLAYERS_EPSG, MTB.getEpsgNumber());
        // The input array is longitude, latitude, matching the x/y order the transformer converts.
        double[] converted = coordinateTransformer.convert(new double[] { selectedPoint.getLon(), selectedPoint.getLat() });
        // get the mtb id from the converted coordinates and build the wkt of that mtb
        String mtbWkt = MTBHelper.toMTB(MTBHelper.fromCentroid(converted[0], converted[1]).substring(0, 4)).toWkt();

        drawWKT(mtbWkt, MTB.getEpsgNumber());

    }

    private void drawWKT(String wkt, int wktEpsg) {
        if (dataLayer != null) {
            removeLayer(dataLayer);
        }

        // A null or blank WKT only removes the current layer, which is how setPosition(null)
        // clears the map.
        if (StringUtils.isNotBlank(wkt)) {
            CoordinateTransformer coordinateTransfomer = coordinateTransformerFactory.getCoordinateTransformer(wktEpsg,
                    OPENLAYERS_EPSG);
            try {
                dataLayer = JTSUtil.toLayer(coordinateTransfomer.convert(wkt));
                addOverlay(dataLayer, "Polygon");
            } catch (ParseException e) {
                // On a parse error the previous layer is already removed, so the map shows no data
                // shape.
                LOGGER.error("Failure parsing wkt: " + wkt, e);
            }
        }

    }

    public void setMode(PositionField.SelectionMode mode) {
        this.mode = mode;

    }

    public void setBackgroundLayers(List<LeafletLayer> backgroundLayers) {

        // The previous overlays are removed before the new ones are added. The caller's list is
        // stored as given, so later changes to it affect what the next call removes.
        for (LeafletLayer layer : currentBackgroundLayers) {
            removeLayer(layer);
        }
        
        for (LeafletLayer layer: backgroundLayers) {
            addOverlay(layer, layer.getDescription());
        }
        currentBackgroundLayers = backgroundLayers;

    }

}
