/*
 * Stand-in for the floradb backend (not available): the short form of a stored plot - its ids, its
 * survey and the id of the survey's owner (the plot's data owner; null if the survey has none).
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.UUID;

public class SampleMin implements Serializable {

	private final int id;
	private final UUID uuid;
	private final int surveyId;
	private final String surveyTitle;
	private final Integer ownerId;

	public SampleMin(int id, UUID uuid, int surveyId, String surveyTitle, Integer ownerId) {
		this.id = id;
		this.uuid = uuid;
		this.surveyId = surveyId;
		this.surveyTitle = surveyTitle;
		this.ownerId = ownerId;
	}

	public int getId() {
		return id;
	}

	public UUID getUuid() {
		return uuid;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public Integer getOwnerId() {
		return ownerId;
	}
}
