/*
 * Map dialog for drawing or showing an area. A plain polygon becomes the editable field value.
 * Multipolygons and multilinestrings are drawn as a separate Leaflet feature group and force the
 * view read-only. A point clears both the value and the linked PositionField. Two flags hold the
 * read-only state: one requested from outside and one implied by the shown geometry.
 * computeReadOnly combines them after every read.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;

import de.unigreifswald.botanik.floradb.types.Position;

import java.util.HashSet;
import java.util.Set;

import org.geotools.geometry.jts.WKTReader2;
import org.indiciaConnector.transform.CoordinateTransformer;
import org.vaadin.addon.leaflet.LFeatureGroup;
import org.vaadin.addon.leaflet.LPolygon;
import org.vaadin.addon.leaflet.LPolyline;
import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.editable.PolygonField;
import org.vaadin.addon.leaflet.shared.Point;

public class MapViewShape extends MapViewJTS<PolygonField> {

	/**
	 * True while a multi-geometry is shown in the feature group. While it is set, setReadOnly only
	 * records the requested state.
	 */
	private boolean implecitReadOnly = false;
	private boolean lastImplecitReadOnly = false;
	/**
	 * Read-only state last requested from outside. It is applied again once the implicit lock is
	 * released.
	 */
	private boolean manualReadOnly;
	/**
	 * Holds the parts of a multi-geometry. It is refilled on each such read and taken off the map
	 * when a single polygon or a point is shown.
	 */
	private LFeatureGroup lfg = new LFeatureGroup();
	/**
	 * Set by PositionField for SHAPE dialogs. setPositionForPoint uses it to clear that field as
	 * well.
	 */
	private PositionField positionField;

	public MapViewShape() {
		this(50.889, 10.151, 7.0);

	}

	public MapViewShape(double latitude, double longitude, double zoom) {
		super(latitude, longitude, zoom);
		// The manual state starts from the component's initial read-only flag.
		manualReadOnly = isReadOnly();

	}

	@Override
	Component getMapComponent() {
		if (map == null) {
			map = new PolygonField();
			map.setConfigurator(new JTSFieldConfigurator());
			map.setImmediate(true);

			Point point = new Point();
			point.setLat(new Double(latitude));
			point.setLon(new Double(longitude));
			map.getMap().flyTo(point, new Double(zoom));

		}
		return map;
	}

	/**
	 * If a multipolygon or multilinestring is read, show the content as a
	 * LFeatureGroup and make the view read only. A point clears the value.
	 */
	@Override
	public void setPosition(Position position) {

		if (position != null) {
			GeometryFactory factory = new GeometryFactory(new PrecisionModel(),
					position.getWktEpsg());
			WKTReader2 wktReader2 = new WKTReader2(factory);
			try {
				Geometry jtsGeometry = wktReader2.read(position.getWkt());

				CoordinateTransformer transformer = coordinateTransformerFactory
						.getCoordinateTransformer(position.getEpsg(), 4326);

				Geometry transformedJtsGeometry = transformer
						.convert(jtsGeometry);
				if (transformedJtsGeometry instanceof MultiPolygon) {
					setPositionForMultiPolygon(transformedJtsGeometry);
				} else if (transformedJtsGeometry instanceof MultiLineString) {
					setPositionForMultiLineString(transformedJtsGeometry);
				} else if (transformedJtsGeometry instanceof com.vividsolutions.jts.geom.Point) {
					setPositionForPoint();
				} else {
					// Any other geometry must be a Polygon. A LineString, for example, fails this
					// cast and is rethrown below as IllegalArgumentException.
					map.setValue((Polygon) transformedJtsGeometry);
					implecitReadOnly = false;
					map.getMap().removeComponent(lfg);
				}
				// Runs after every branch so the lock set or cleared there takes effect. For
				// example, a multipolygon forces read-only true, and a following polygon brings
				// back the manual value.
				computeReadOnly();

			} catch (ParseException | ClassCastException e) {
				throw new IllegalArgumentException(
						"Can't read POLYGON from: " + position, e);
			}

		} else {
			map.setValue(null);
		}
	}

	private void setPositionForPoint() {
		if (positionField != null) {
			positionField.deleteValue(); // otherwise polygon would be retained
		}
		map.setValue(null); // clears map and allows drawing new points
							// immediately
		implecitReadOnly = false;
		map.getMap().removeComponent(lfg);

	}

	private void setPositionForMultiLineString(Geometry transformedJtsGeometry) {
		Set<LeafletLayer> leafletLayers = new HashSet<>();
		// Each part is cast to LineString. A part of another type raises ClassCastException, which
		// setPosition reports.
		for (int i = 0; i < transformedJtsGeometry.getNumGeometries(); i++) {
			LPolyline lpg = new LPolyline(
					(LineString) transformedJtsGeometry.getGeometryN(i));
			leafletLayers.add(lpg);
		}
		addToMap(leafletLayers);

	}

	private void setPositionForMultiPolygon(Geometry transformedJtsGeometry) {
		Set<LeafletLayer> leafletLayers = new HashSet<>();
		for (int i = 0; i <= transformedJtsGeometry.getNumGeometries() - 1; i++) {

			LPolygon lpg = new LPolygon(
					(Polygon) transformedJtsGeometry.getGeometryN(i));

			leafletLayers.add(lpg);

		}
		addToMap(leafletLayers);

	}

	private void addToMap(Set<LeafletLayer> leafletLayers) {
		// Old parts are removed first, so a second read replaces the group's content instead of
		// adding to it.
		lfg.removeAllComponents();
		lfg.addComponent(leafletLayers);
		implecitReadOnly = true;
		map.getMap().addLayer(lfg);
		map.getMap().zoomToContent(lfg);
	}

	/**
	 * Save state before setting readonly true in order to retain state for the
	 * case readonly is set explicitly to false.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		manualReadOnly = readOnly;
		if (!implecitReadOnly) {
			super.setReadOnly(readOnly);
		}
	}

	/**
	 * Usually change of readonly from outside should be respected, but for
	 * drawing multipolygons readonly is needed.
	 */
	private void computeReadOnly() {
		if (implecitReadOnly) {
			super.setReadOnly(true);
		} else {
			super.setReadOnly(manualReadOnly);
		}

	}

	@Override
	public void setPositionField(PositionField positionField) {
		this.positionField = positionField;
	}

}
