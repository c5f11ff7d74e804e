/*
 * Stand-in for the floradb backend (not available): the head data of a survey (project); surveys
 * form a tree by their parent ids.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class SurveyHeader implements Serializable {

	/**
	 * Who may use a survey's data; get() names it in lower case.
	 */
	public enum Availability {
		FREE, RESTRICTED, EMBARGO;

		public String get() {
			return name().toLowerCase();
		}
	}

	private final int id;
	private final int parentId;
	private final String title;
	private final Availability availability;

	public SurveyHeader(int id, int parentId, String title, Availability availability) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.availability = availability;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public Availability getAvailability() {
		return availability;
	}
}
