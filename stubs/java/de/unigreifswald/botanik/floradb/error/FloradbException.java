/*
 * Stand-in for the floradb backend (not available): a refused request with its error code.
 */
package de.unigreifswald.botanik.floradb.error;

public class FloradbException extends RuntimeException {

	private final FloradbError errorCode;

	public FloradbException(FloradbError errorCode) {
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	public FloradbError getErrorCode() {
		return errorCode;
	}
}
