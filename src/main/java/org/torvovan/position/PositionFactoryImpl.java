/*
 * Turns coordinates, WKT and TK25 codes into Position objects. Points and WKT are made into JTS
 * geometries and passed to the private create. That method takes the centroid in the given system
 * and transforms it into the grid's system, EPSG 4314, to find the smallest TK25 quadrant. The
 * geometry and centre themselves stay in the input system. A TK25 code instead yields its cell
 * polygon, transformed into EPSG 4326.
 */
package org.torvovan.position;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.unigreifswald.botanik.floradb.types.Position;

import java.io.Serializable;

import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;

/**
 * Positions of points and areas keep the system they were given in, their TK25 cell is the
 * smallest quadrant holding their centre; a TK25 position is given in EPSG:4326.
 */
public class PositionFactoryImpl implements PositionFactory, Serializable {

	private static final int MTB_POSITION_EPSG = 4326;

	private final CoordinateTransformerFactory transformerFactory = new CoordinateTransformerFactory();

	@Override
	public Position create(double x, double y, int epsg) {
		return create(new GeometryFactory().createPoint(new Coordinate(x, y)), epsg);
	}

	@Override
	public Position create(String wkt, int epsg) {
		try {
			return create(new WKTReader().read(wkt), epsg);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad WKT: " + wkt, e);
		}
	}

	private Position create(Geometry geometry, int epsg) {
		Point center = geometry.getCentroid();
		double[] posCenter = { center.getX(), center.getY() };
		// Only the centre is transformed here. The stored WKT and centre stay in the caller's
		// system.
		double[] gridCenter = transformerFactory.getCoordinateTransformer(epsg, MTB.getEpsgNumber()).convert(posCenter);
		// fromCentroid gives a three-level quadrant code such as "1946/243", and toMTB turns it
		// back into the cell with its edges. A centre outside the grid throws
		// IllegalArgumentException.
		MTB mtb = MTBHelper.toMTB(MTBHelper.fromCentroid(gridCenter[0], gridCenter[1]));
		// Any geometry that is not a point, lines included, is typed SHAPE.
		return new Position(geometry instanceof Point ? Position.PositionType.POINT : Position.PositionType.SHAPE, epsg,
				posCenter, geometry.toText(), mtb);
	}

	@Override
	public Position createFromMTB(String mtbCode) {
		MTB mtb = MTBHelper.toMTB(mtbCode);
		try {
			Geometry cell = transformerFactory.getCoordinateTransformer(MTB.getEpsgNumber(), MTB_POSITION_EPSG)
					.convert(mtb.toWkt());
			Point center = cell.getCentroid();
			return new Position(Position.PositionType.MTB, MTB_POSITION_EPSG, new double[] { center.getX(), center.getY() },
					cell.toText(), mtb);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad TK25 cell: " + mtbCode, e);
		}
	}

	@Override
	public Position createShapeType(Position position) {
		// Only the type changes. The system, centre, WKT and cell are passed on as the given
		// position returns them.
		return new Position(Position.PositionType.SHAPE, position.getEpsg(), position.getPosCenter(), position.getWkt(),
				position.getMtb());
	}
}
