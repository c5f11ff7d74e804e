/*
 * Map dialog for picking a single point. It lazily builds a Leaflet point field centred on the
 * given coordinates and shows an incoming position as a point converted to EPSG:4326.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;

import de.unigreifswald.botanik.floradb.types.Position;

import org.geotools.geometry.jts.WKTReader2;
import org.indiciaConnector.transform.CoordinateTransformer;
import org.vaadin.addon.leaflet.shared.Point;
import org.vaadin.addon.leaflet.util.PointField;

public class MapViewPoint extends MapViewJTS<PointField> {

	public MapViewPoint() {
		this(50.889, 10.151, 7.0);
	}

	public MapViewPoint(double latitude, double longitude, double zoom) {
		super(latitude, longitude, zoom);
	}

	@Override
	Component getMapComponent() {
		// The field is built only on the first call. Later calls return the same field with its
		// current value and view.
		if (map == null) {
			map = new PointField();
			map.setConfigurator(new JTSFieldConfigurator());
			map.getMap().setImmediate(true);
			Point point = new Point();
			point.setLat(latitude);
			point.setLon(longitude);
			map.getMap().flyTo(point, zoom);

		}
		return map;
	}

	@Override
	public void setPosition(Position position) {
		if (position != null) {
			// The WKT is parsed with a factory tagged with getWktEpsg(), while the transform below
			// starts from getEpsg(). Both codes come from the position.
			GeometryFactory factory = new GeometryFactory(new PrecisionModel(),
					position.getWktEpsg());
			WKTReader2 wktReader2 = new WKTReader2(factory);
			try {

				com.vividsolutions.jts.geom.Point jtsPoint = (com.vividsolutions.jts.geom.Point) wktReader2
						.read(position.getWkt());

				CoordinateTransformer transformer = coordinateTransformerFactory
						.getCoordinateTransformer(position.getEpsg(), 4326);
				// The parsed point is converted from the position's EPSG code to 4326 before it
				// becomes the field value. The map is then set to zoom level 8.
				map.setValue((com.vividsolutions.jts.geom.Point) transformer
						.convert(jtsPoint));
				map.getMap().setZoomLevel(8.0);
			} catch (ParseException | ClassCastException e) {
				// Unparsable WKT and a geometry that is not a point (the failed cast) both surface
				// as IllegalArgumentException carrying the position's text.
				throw new IllegalArgumentException(
						"Can't read POINT from: " + position, e);
			}

		} else {
			map.setValue(null);
		}
	}

	@Override
	void setPositionField(PositionField positionField) {
		//nothing to be done here
	}

}
