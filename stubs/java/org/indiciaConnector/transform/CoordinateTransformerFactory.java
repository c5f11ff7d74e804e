/*
 * Stand-in for the Indicia connector's transform package (not available): makes the transformer
 * between two EPSG coordinate systems.
 */
package org.indiciaConnector.transform;

import java.io.Serializable;

public class CoordinateTransformerFactory implements Serializable {

	public CoordinateTransformer getCoordinateTransformer(int fromEpsg, int toEpsg) {
		return new CoordinateTransformer(fromEpsg, toEpsg);
	}
}
