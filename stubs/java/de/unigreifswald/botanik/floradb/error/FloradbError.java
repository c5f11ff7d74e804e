/*
 * Stand-in for the floradb backend (not available): the error codes of its exceptions.
 */
package de.unigreifswald.botanik.floradb.error;

public enum FloradbError {
	AUTHENTICATION_EMAIL_ALLREADY_USED,
	INTERNAL_ERROR,
	UNKNOWN,
	ACCESS_DENIED,
	DATA_ACCESS_ERROR
}
