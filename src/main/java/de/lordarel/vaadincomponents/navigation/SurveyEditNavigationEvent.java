/*
 * Opens the edit screen of the survey with this id.
 */
package de.lordarel.vaadincomponents.navigation;

public class SurveyEditNavigationEvent extends NavigationEvent {

	public SurveyEditNavigationEvent(int surveyId) {
		super(NavigationTarget.SURVEY_EDIT, surveyId);
	}
}
