/*
 * Stand-in for the floradb backend (not available): a cover-abundance scale (e.g. Braun-Blanquet)
 * with its values.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoverScale implements Serializable {

	private long id = -1;
	private String code;
	private String scaleName;
	private String scaleNameShort;
	private SurveyPublication publication = SurveyPublication.NO_PUBLICATION;
	private List<CoverScaleValue> coverScaleValues = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getScaleName() {
		return scaleName;
	}

	public void setScaleName(String scaleName) {
		this.scaleName = scaleName;
	}

	public String getScaleNameShort() {
		return scaleNameShort;
	}

	public void setScaleNameShort(String scaleNameShort) {
		this.scaleNameShort = scaleNameShort;
	}

	public SurveyPublication getPublication() {
		return publication;
	}

	/**
	 * No publication is NO_PUBLICATION.
	 */
	public void setPublication(SurveyPublication publication) {
		this.publication = publication == null ? SurveyPublication.NO_PUBLICATION : publication;
	}

	public List<CoverScaleValue> getCoverScaleValues() {
		return coverScaleValues;
	}

	/**
	 * A copy with copies of the values, so that edits reach the store only through saveOrUpdate.
	 */
	public CoverScale copy() {
		CoverScale copy = new CoverScale();
		copy.id = id;
		copy.code = code;
		copy.scaleName = scaleName;
		copy.scaleNameShort = scaleNameShort;
		copy.publication = publication;
		for (CoverScaleValue value : coverScaleValues) {
			CoverScaleValue valueCopy = new CoverScaleValue();
			valueCopy.setId(value.getId());
			valueCopy.setCode(value.getCode());
			valueCopy.setMin(value.getMin());
			valueCopy.setMax(value.getMax());
			valueCopy.setMean(value.getMean());
			valueCopy.setCoverScale(copy);
			copy.coverScaleValues.add(valueCopy);
		}
		return copy;
	}
}
