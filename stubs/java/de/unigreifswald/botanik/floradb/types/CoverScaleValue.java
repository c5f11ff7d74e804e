/*
 * Stand-in for the floradb backend (not available): one value of a cover scale, its code and the
 * cover in percent it stands for (min, max, mean). Equal only to itself.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class CoverScaleValue implements Serializable {

	private long id;
	private CoverScale coverScale;
	private String code;
	private Double min;
	private Double max;
	private Double mean;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public CoverScale getCoverScale() {
		return coverScale;
	}

	public void setCoverScale(CoverScale coverScale) {
		this.coverScale = coverScale;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public Double getMax() {
		return max;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public Double getMean() {
		return mean;
	}

	public void setMean(Double mean) {
		this.mean = mean;
	}
}
