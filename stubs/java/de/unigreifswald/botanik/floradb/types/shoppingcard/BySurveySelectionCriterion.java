/*
 * Stand-in for the floradb backend (not available): selects the plots of a survey, with those of
 * the surveys below it when includeChildren is set.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;

public class BySurveySelectionCriterion extends AbstractCriterion {

	private final Survey survey;
	private final boolean includeChildren;

	public BySurveySelectionCriterion(Survey survey, boolean includeChildren) {
		this.survey = survey;
		this.includeChildren = includeChildren;
	}

	public SurveyHeader getSurveyHeader() {
		return survey;
	}

	public boolean isIncludeChildren() {
		return includeChildren;
	}

	@Override
	public String toString() {
		return "BySurvey(" + (survey == null ? null : survey.getId()) + ", " + includeChildren + ")";
	}
}
