/*
 * Stand-in for the floradb backend (not available): a publication a survey cites, known by its
 * cite id.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class SurveyPublication implements Serializable {

	private final String citeId;
	private final String prettyString;

	public SurveyPublication(String citeId, String prettyString) {
		this.citeId = citeId;
		this.prettyString = prettyString;
	}

	public String getCiteId() {
		return citeId;
	}

	public String getPrettyString() {
		return prettyString;
	}
}
