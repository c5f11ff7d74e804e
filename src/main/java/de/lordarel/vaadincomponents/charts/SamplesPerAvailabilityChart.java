/*
 * Draws one bar per availability value, in enum order, each labelled with its localized message.
 * The empty x-axis unit leaves those labels unchanged.
 */
package de.lordarel.vaadincomponents.charts;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;

import de.lordarel.vaadincomponents.Messages;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plots of a statistic per availability of their surveys.
 */
public class SamplesPerAvailabilityChart extends LordarelChart {

	public SamplesPerAvailabilityChart() {
		super(Messages.getString("Statistic.availability"), "", Messages.getString("Statistic.plots"));
	}

	/**
	 * No statistic counts no plots.
	 */
	public void setSurveyStatistic(SurveyStatistic statistic) {
		Map<String, Integer> bars = new LinkedHashMap<>();
		for (SurveyHeader.Availability availability : SurveyHeader.Availability.values()) {
			// Every availability gets a bar. A null statistic, or a missing count, gives 0, so the
			// chart keeps the same bars in every case.
			bars.put(Messages.getString("Survey.Availability." + availability),
					statistic == null ? 0 : statistic.getSamplesPerAvailability().getOrDefault(availability, 0));
		}
		draw(bars);
	}
}
