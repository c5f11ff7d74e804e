/*
 * Stand-in for the floradb backend (not available): helpers for lists of surveys.
 */
package de.unigreifswald.botanik.floradb.util;

import java.util.List;
import java.util.stream.Collectors;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;

public final class SurveyUtils {

	private SurveyUtils() {
	}

	/**
	 * The folders (containers) among the surveys.
	 */
	public static List<SurveyHeader> getContainers(List<SurveyHeader> surveys) {
		return surveys.stream().filter(SurveyHeader::isContainer).collect(Collectors.toList());
	}

	/**
	 * Each survey with its statistic (matched by survey id; an empty one where none is given), in
	 * the order of the surveys; the list may be changed.
	 */
	public static List<SurveyWithStatistic> mergeSurveyWithStats(List<SurveyHeader> surveys, List<SurveyStatistic> stats) {
		return surveys.stream().map(survey -> new SurveyWithStatistic(survey, stats.stream().filter(s -> s.getSurveyId() == survey.getId())
				.findFirst().orElse(new SurveyStatistic(survey.getId())))).collect(Collectors.toList());
	}
}
