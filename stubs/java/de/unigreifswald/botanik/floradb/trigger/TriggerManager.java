/*
 * Stand-in for the floradb backend (not available): the triggers that recompute a survey's
 * statistic (and those of the surveys above it) from its plots.
 */
package de.unigreifswald.botanik.floradb.trigger;

import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;
import de.unigreifswald.botanik.floradb.types.Survey;

public class TriggerManager {

	private final FloradbFacadeImpl facade;

	public TriggerManager(FloradbFacadeImpl facade) {
		this.facade = facade;
	}

	/**
	 * A null survey (no survey above the root) changes nothing.
	 */
	public void update(Survey survey) {
		if (survey != null) {
			facade.updateStatistic(survey.getId());
		}
	}
}
