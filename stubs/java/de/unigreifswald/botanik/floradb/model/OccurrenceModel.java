/*
 * Stand-in for the floradb backend (not available): the fields a page of occurrences can be
 * sorted by.
 */
package de.unigreifswald.botanik.floradb.model;

public interface OccurrenceModel {

	enum SortField {
		ID, TAXON_NAME, DATE, MODIFICATION_DATE, EXTERNAL_KEY, ENTERED_SREF, ENTERED_SREF_SYSTEM, DETERMINER_NAME, COMMENT,
		LOCATION_COMMENT, PRECISION, REFERENCE
	}
}
