/*
 * Stand-in for the floradb backend's occurrence dump (a database export that is not available):
 * an update runs in the background and is noted in the backend's log messages.
 */
package de.unigreifswald.botanik.floradb.model;

import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;
import de.unigreifswald.botanik.floradb.types.LogMessage;

public class DumpModel {

	private final FloradbFacadeImpl facade;

	public DumpModel(FloradbFacadeImpl facade) {
		this.facade = facade;
	}

	public void updateOccurrenceDump() {
		facade.log(LogMessage.Event.DUMP, LogMessage.Status.STARTED, 0, null);
		new Thread(() -> facade.log(LogMessage.Event.DUMP, LogMessage.Status.SUCCESS, 0, null), "occurrence-dump").start();
	}
}
