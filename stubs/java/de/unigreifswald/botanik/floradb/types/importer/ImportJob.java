/*
 * Stand-in for the floradb backend (not available): the import of uploaded plots into one survey,
 * started by a user; its progress is the part of the plots stored so far (0 to 1).
 */
package de.unigreifswald.botanik.floradb.types.importer;

import java.io.Serializable;
import java.util.Date;

import de.unigreifswald.botanik.floradb.types.User;

public class ImportJob implements Serializable {

	private final String surveyName;
	private final Date createDate;
	private final User starter;
	private Float progress = 0f;

	public ImportJob(String surveyName, Date createDate, User starter) {
		this.surveyName = surveyName;
		this.createDate = createDate;
		this.starter = starter;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public User getStarter() {
		return starter;
	}

	public Float getProgress() {
		return progress;
	}

	public void setProgress(Float progress) {
		this.progress = progress;
	}
}
