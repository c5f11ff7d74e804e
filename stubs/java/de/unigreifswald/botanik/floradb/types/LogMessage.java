/*
 * Stand-in for the floradb backend (not available): a message the backend logs about an event on
 * one of its objects (entityId), with its outcome and, on failure, the cause.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.time.LocalDateTime;

public class LogMessage implements Serializable {

	public enum Event {
		STATISTIC, INDEX, DUMP, DELETE
	}

	public enum Status {
		STARTED, SUCCESS, FAILURE
	}

	private final long id;
	private final LocalDateTime timestamp;
	private final Event event;
	private final Status status;
	private final int entityId;
	private final String cause;

	public LogMessage(long id, Event event, Status status, int entityId, String cause) {
		this.id = id;
		this.timestamp = LocalDateTime.now().withNano(0);
		this.event = event;
		this.status = status;
		this.entityId = entityId;
		this.cause = cause;
	}

	public long getId() {
		return id;
	}

	public LocalDateTime getTimestamp() {
		return timestamp;
	}

	public Event getEvent() {
		return event;
	}

	public Status getStatus() {
		return status;
	}

	public int getEntityId() {
		return entityId;
	}

	public String getCause() {
		return cause;
	}
}
