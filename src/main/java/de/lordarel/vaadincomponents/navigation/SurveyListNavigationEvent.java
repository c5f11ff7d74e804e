/*
 * The survey list screen, with parentSurveyId as its path parameter.
 */
package de.lordarel.vaadincomponents.navigation;

public class SurveyListNavigationEvent extends NavigationEvent {

	public SurveyListNavigationEvent(int parentSurveyId) {
		super(NavigationTarget.SURVEYS, parentSurveyId);
	}
}
