package de.lordarel.vaadincomponents.admin;

import de.unigreifswald.botanik.floradb.types.LogMessage;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.infinitenature.commons.pagination.impl.PageImpl;

/**
 * The log messages shown to the admin and the events and states they are filtered by (at first
 * all).
 */
public class AdminLoggingModel implements Serializable {

	/**
	 * The events and states of the messages to show.
	 */
	public static class LogFilter implements Serializable {
		private Set<LogMessage.Event> events = EnumSet.allOf(LogMessage.Event.class);
		private Set<LogMessage.Status> status = EnumSet.allOf(LogMessage.Status.class);

		public Set<LogMessage.Event> getEvents() {
			return events;
		}

		public void setEvents(Set<LogMessage.Event> events) {
			this.events = events;
		}

		public Set<LogMessage.Status> getStatus() {
			return status;
		}

		public void setStatus(Set<LogMessage.Status> status) {
			this.status = status;
		}
	}

	private final LogFilter logFilter = new LogFilter();
	private Page<LogMessage> logMessages = new PageImpl<>(java.util.Collections.emptyList(), new OffsetRequestImpl(0, 0));

	public LogFilter getLogFilter() {
		return logFilter;
	}

	public Page<LogMessage> getLogMessages() {
		return logMessages;
	}

	public void setLogMessages(Page<LogMessage> logMessages) {
		this.logMessages = logMessages;
	}
}
