/*
 * Stand-in for the floradb backend (not available): a survey's head data with its statistic, one
 * row of the survey list.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class SurveyWithStatistic implements Serializable {

	public final SurveyHeader survey;
	public final SurveyStatistic surveyStatistic;

	public SurveyWithStatistic(SurveyHeader survey, SurveyStatistic surveyStatistic) {
		this.survey = survey;
		this.surveyStatistic = surveyStatistic;
	}

	public SurveyHeader getSurvey() {
		return survey;
	}

	public SurveyStatistic getSurveyStatistic() {
		return surveyStatistic;
	}
}
