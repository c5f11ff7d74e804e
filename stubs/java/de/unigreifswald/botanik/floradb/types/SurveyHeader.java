/*
 * Stand-in for the floradb backend (not available): the head data of a survey (project); surveys
 * form a tree by their parent ids, a container (folder) holds other surveys. Equal by id; one not
 * stored yet (id 0) only to itself.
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

	private int id;
	private int parentId;
	private String title;
	private Availability availability;
	private Person owner;
	private boolean container;
	private int numberOfChildSurveys;
	private String publicationCiteId;

	public SurveyHeader(int id, int parentId, String title, Availability availability) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
		this.availability = availability;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Availability getAvailability() {
		return availability;
	}

	public void setAvailability(Availability availability) {
		this.availability = availability;
	}

	public Person getOwner() {
		return owner;
	}

	public void setOwner(Person owner) {
		this.owner = owner;
	}

	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public int getNumberOfChildSurveys() {
		return numberOfChildSurveys;
	}

	public void setNumberOfChildSurveys(int numberOfChildSurveys) {
		this.numberOfChildSurveys = numberOfChildSurveys;
	}

	public String getPublicationCiteId() {
		return publicationCiteId;
	}

	public void setPublicationCiteId(String publicationCiteId) {
		this.publicationCiteId = publicationCiteId;
	}

	/**
	 * A portal admin may edit every survey, a person the surveys he owns.
	 */
	public boolean isAllowEdit(int personId, boolean isAdmin) {
		return isAdmin || owner != null && owner.getId() == personId;
	}

	@Override
	public boolean equals(Object other) {
		return other == this || other instanceof SurveyHeader && id != 0 && ((SurveyHeader) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
