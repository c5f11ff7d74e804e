/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a field for one point, given on
 * the stand-in map.
 */
package org.vaadin.addon.leaflet.util;

import com.vividsolutions.jts.geom.Point;

public class PointField extends AbstractJTSField<Point> {

	@Override
	public Class<? extends Point> getType() {
		return Point.class;
	}
}
