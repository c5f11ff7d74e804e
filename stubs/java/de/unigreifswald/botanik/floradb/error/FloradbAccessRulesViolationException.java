/*
 * Stand-in for the floradb backend (not available): a request the access rules refuse.
 */
package de.unigreifswald.botanik.floradb.error;

public class FloradbAccessRulesViolationException extends FloradbException {

	public FloradbAccessRulesViolationException(FloradbError errorCode) {
		super(errorCode);
	}
}
