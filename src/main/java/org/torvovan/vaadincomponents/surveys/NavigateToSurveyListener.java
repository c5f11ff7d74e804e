/*
 * Callback that asks for navigation to a survey's detail view by its id.
 */
package org.torvovan.vaadincomponents.surveys;

public interface NavigateToSurveyListener {

    void navigateToSurvey(int surveyId);
}
