/*
 * Stand-in for the Indicia connector's transform package (not available): a coordinate transform
 * that could not be made or applied.
 */
package org.indiciaConnector.transform;

public class IndiciaTransformException extends RuntimeException {

	public IndiciaTransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
