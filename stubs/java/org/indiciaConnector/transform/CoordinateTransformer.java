/*
 * Stand-in for the Indicia connector's transform package (not available): transforms coordinates
 * (x = easting or longitude first) from one EPSG system to another, handing on to proj4j.
 */
package org.indiciaConnector.transform;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class CoordinateTransformer implements Serializable {

	private static final CRSFactory CRS_FACTORY = new CRSFactory();
	private static final Map<Integer, CoordinateReferenceSystem> SYSTEMS = new ConcurrentHashMap<>();

	private final int fromEpsg;
	private final int toEpsg;
	private transient CoordinateTransform transform;

	public CoordinateTransformer(int fromEpsg, int toEpsg) {
		this.fromEpsg = fromEpsg;
		this.toEpsg = toEpsg;
		transform();
	}

	private static CoordinateReferenceSystem system(int epsg) {
		return SYSTEMS.computeIfAbsent(epsg, code -> CRS_FACTORY.createFromName("EPSG:" + code));
	}

	private CoordinateTransform transform() {
		if (transform == null) {
			try {
				transform = new CoordinateTransformFactory().createTransform(system(fromEpsg), system(toEpsg));
			} catch (RuntimeException e) {
				throw new IndiciaTransformException("No transform from EPSG:" + fromEpsg + " to EPSG:" + toEpsg, e);
			}
		}
		return transform;
	}

	public double[] convert(double[] xy) {
		if (fromEpsg == toEpsg) {
			return new double[] { xy[0], xy[1] };
		}
		try {
			ProjCoordinate target = transform().transform(new ProjCoordinate(xy[0], xy[1]), new ProjCoordinate());
			return new double[] { target.x, target.y };
		} catch (RuntimeException e) {
			throw new IndiciaTransformException("Can't transform " + xy[0] + " " + xy[1], e);
		}
	}

	/**
	 * A transformed copy of the geometry, with the target EPSG code as its SRID.
	 */
	public Geometry convert(Geometry geometry) {
		Geometry converted = new GeometryFactory(new PrecisionModel(), toEpsg).createGeometry(geometry);
		converted.apply((CoordinateFilter) coordinate -> {
			double[] xy = convert(new double[] { coordinate.x, coordinate.y });
			coordinate.setCoordinate(new Coordinate(xy[0], xy[1]));
		});
		converted.geometryChanged();
		return converted;
	}

	public Geometry convert(String wkt) throws ParseException {
		return convert(new WKTReader(new GeometryFactory(new PrecisionModel(), fromEpsg)).read(wkt));
	}
}
