package org.torvovan.position;

import de.unigreifswald.botanik.floradb.types.Position;

/**
 * Makes complete positions - type, system, centre, WKT and TK25 cell - from what a user gives.
 * Bad input throws an unchecked exception.
 */
public interface PositionFactory {

	/**
	 * A point, x (easting or longitude) first.
	 */
	Position create(double x, double y, int epsg);

	/**
	 * A point or an area.
	 */
	Position create(String wkt, int epsg);

	/**
	 * The map sheet or quadrant of the TK25 code.
	 */
	Position createFromMTB(String mtbCode);

	/**
	 * The same place as an area.
	 */
	Position createShapeType(Position position);
}
