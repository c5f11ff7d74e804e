/*
 * Stand-in for the floradb backend (not available): the names of the user groups that give
 * rights in a survey, "<surveyId>_<suffix>" (suffixes admin, approved, pending).
 */
package de.unigreifswald.botanik.floradb.facade;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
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

	/**
	 * Whether the context's user is in the group of this name.
	 */
	public static boolean isInGroup(FloraDbContext context, String groupName) {
		return context.getUserGroups().stream().anyMatch(group -> group.getName().equals(groupName));
	}

	public static boolean isInGroup(FloraDbContext context, Survey survey, String suffix) {
		return isInGroup(context, createGroupName(survey, suffix));
	}
}
