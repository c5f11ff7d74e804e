/*
 * Stand-in for the floradb backend (not available): a survey (project) of the portal with all its
 * data: description (Creole), deputy custodians, the publication it cites and its images.
 */
package de.unigreifswald.botanik.floradb.types;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import de.unigreifswald.botanik.floradb.types.media.MediaEnabledType;
import de.unigreifswald.botanik.floradb.types.media.Medium;

public class Survey extends SurveyHeader implements MediaEnabledType<Survey> {

	private String description;
	private Set<Person> deputyCustodians = new HashSet<>();
	private SurveyPublication publication = SurveyPublication.NO_PUBLICATION;
	private Collection<Medium<Survey>> media = new ArrayList<>();
	private LocalDateTime modificationDate;

	public Survey(int id, int parentId, String title, Availability availability) {
		super(id, parentId, title, availability);
	}

	/**
	 * A survey known only by what is set on it.
	 */
	public Survey() {
		this(0, null, null);
	}

	public Survey(int id, String title, Availability availability) {
		this(id, 0, title, availability);
	}

	/**
	 * A new survey (id 0) of the owner below the parent survey.
	 */
	public Survey(String title, Availability availability, Person owner, int parentId, String description) {
		this(0, parentId, title, availability);
		setOwner(owner);
		this.description = description;
	}

	/**
	 * A copy, so that a caller's changes reach the store only through saveOrUpdate.
	 */
	public Survey(Survey other) {
		this(other.getId(), other.getParentId(), other.getTitle(), other.getAvailability());
		setOwner(other.getOwner());
		setContainer(other.isContainer());
		setNumberOfChildSurveys(other.getNumberOfChildSurveys());
		setPublicationCiteId(other.getPublicationCiteId());
		description = other.description;
		deputyCustodians = new HashSet<>(other.deputyCustodians);
		publication = other.publication;
		media = new ArrayList<>(other.media);
		modificationDate = other.modificationDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<Person> getDeputyCustodians() {
		return deputyCustodians;
	}

	public SurveyPublication getPublication() {
		return publication;
	}

	public void setPublication(SurveyPublication publication) {
		this.publication = publication;
		setPublicationCiteId(publication == null ? null : publication.getCiteId());
	}

	public Collection<Medium<Survey>> getMedia() {
		return media;
	}

	/**
	 * When the survey was last stored.
	 */
	public LocalDateTime getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(LocalDateTime modificationDate) {
		this.modificationDate = modificationDate;
	}
}
