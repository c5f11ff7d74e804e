/*
 * Stand-in for the floradb backend (not available): selects the plots of a survey, with those of
 * the surveys below it when includeChildren is set.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.Survey;

public class BySurveySelectionCriterion implements SelectionCriterion {

	private final Survey survey;
	private final boolean includeChildren;

	public BySurveySelectionCriterion(Survey survey, boolean includeChildren) {
		this.survey = survey;
		this.includeChildren = includeChildren;
	}

	public Survey getSurvey() {
		return survey;
	}

	public boolean isIncludeChildren() {
		return includeChildren;
	}
}
