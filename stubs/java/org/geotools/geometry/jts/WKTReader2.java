/*
 * Stand-in for GeoTools' WKTReader2 (GeoTools is not served by Maven Central): JTS' own WKT
 * reader, which reads all the geometries the project writes.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;

public class WKTReader2 extends WKTReader {

	public WKTReader2(GeometryFactory geometryFactory) {
		super(geometryFactory);
	}
}
