/*
 * Stand-in for the floradb backend (not available): a survey (project) of the portal with all its
 * data.
 */
package de.unigreifswald.botanik.floradb.types;

public class Survey extends SurveyHeader {

	public Survey(int id, int parentId, String title, Availability availability) {
		super(id, parentId, title, availability);
	}
}
