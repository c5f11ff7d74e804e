/*
 * Fragment is the survey view name, then the survey id.
 */
package de.lordarel.vaadincomponents.navigation;

public class SurveyDatailNavigationEvent extends NavigationEvent {

	public SurveyDatailNavigationEvent(int surveyId) {
		super(NavigationTarget.SURVEY_DETAIL, surveyId);
	}
}
