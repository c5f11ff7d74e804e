/*
 * Stand-in for the floradb backend (not available): the names of the user groups that give
 * rights in a survey, "<surveyId>_<suffix>" (suffixes admin, approved, pending).
 */
package de.unigreifswald.botanik.floradb.facade;

import de.unigreifswald.botanik.floradb.types.Survey;

public final class AccessRestrictions {

	private AccessRestrictions() {
	}

	public static String createGroupName(int surveyId, String suffix) {
		return surveyId + "_" + suffix;
	}

	public static String createGroupName(Survey survey, String suffix) {
		return createGroupName(survey.getId(), suffix);
	}
}
