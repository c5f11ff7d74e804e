/*
 * Stand-in for the floradb backend (not available): the surveys a user may enter plots into - the
 * surveys whose admin group ("<surveyId>_admin") he is in.
 */
package de.unigreifswald.botanik.floradb.controller;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class RoleCalculator {

	public Collection<Integer> getSelectebleDataEntrySurveyIds(FloraDbContext context) {
		List<Integer> surveyIds = context.getUserGroups().stream().map(group -> group.getName())
				.filter(name -> name.matches("\\d+_admin")).map(name -> Integer.valueOf(name.substring(0, name.indexOf('_'))))
				.sorted().collect(Collectors.toList());
		return surveyIds;
	}
}
