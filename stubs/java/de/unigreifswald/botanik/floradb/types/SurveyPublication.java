/*
 * Stand-in for the floradb backend (not available): a publication a survey or a cover scale
 * cites, known by its cite id; surveyId and surveyName name the first survey citing it (0 and null
 * when none does). NO_PUBLICATION stands for "none". Equal by cite id.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.Objects;

public class SurveyPublication implements Serializable {

	public static final SurveyPublication NO_PUBLICATION = new SurveyPublication("", "", "", null, "");

	private final String citeId;
	private final String author;
	private final String title;
	private final Integer year;
	private final String code;
	private int surveyId;
	private String surveyName;

	public SurveyPublication(String citeId, String author, String title, Integer year, String code) {
		this.citeId = citeId;
		this.author = author;
		this.title = title;
		this.year = year;
		this.code = code;
	}

	/**
	 * A copy that can be given the citing survey without changing the stored one.
	 */
	public SurveyPublication(SurveyPublication other) {
		this(other.citeId, other.author, other.title, other.year, other.code);
	}

	public String getCiteId() {
		return citeId;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public Integer getYear() {
		return year;
	}

	/**
	 * The Turboveg code of the publication.
	 */
	public String getCode() {
		return code;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	/**
	 * "Author (year): title", or "-" for NO_PUBLICATION.
	 */
	public String getPrettyString() {
		return citeId.isEmpty() ? "-" : author + " (" + (year == null ? "o. J." : year) + "): " + title;
	}

	public String toPresentationString() {
		return getPrettyString() + (code.isEmpty() ? "" : " [" + code + "]");
	}

	@Override
	public String toString() {
		return getPrettyString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SurveyPublication && Objects.equals(((SurveyPublication) other).citeId, citeId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(citeId);
	}
}
