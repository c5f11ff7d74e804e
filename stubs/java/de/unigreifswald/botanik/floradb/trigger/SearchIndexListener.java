/*
 * Stand-in for the floradb backend's search index (an engine that is not available): indexing a
 * survey is noted in the backend's log messages.
 */
package de.unigreifswald.botanik.floradb.trigger;

import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;
import de.unigreifswald.botanik.floradb.types.LogMessage;
import de.unigreifswald.botanik.floradb.types.Survey;

public class SearchIndexListener {

	private final FloradbFacadeImpl facade;

	public SearchIndexListener(FloradbFacadeImpl facade) {
		this.facade = facade;
	}

	public void saveOrUpdate(Survey survey) {
		facade.log(LogMessage.Event.INDEX, LogMessage.Status.SUCCESS, survey.getId(), null);
	}
}
