/*
 * Stand-in for the floradb backend (not available): one survey (source database) of an uploaded
 * file with its plots. A plot that lacks its cover values, its precision or its location is also
 * in the list of that lack; the uploader's answers take it out of that list again.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoadSamplesSurvey implements Serializable {

	private final Survey survey;
	private final List<Sample> samples = new ArrayList<>();
	private final List<Sample> samplesWithoutCoverage = new ArrayList<>();
	private final List<Sample> samplesWithoutPrecision = new ArrayList<>();
	private final List<Sample> samplesWithoutLocation = new ArrayList<>();
	/**
	 * The plots whose precision the file lacked, which updatePrecision sets.
	 */
	private final List<Sample> precisionSamples = new ArrayList<>();
	private boolean corrupt;

	public LoadSamplesSurvey(Survey survey) {
		this.survey = survey;
	}

	/**
	 * The survey every plot of this one refers to.
	 */
	public Survey getSurvey() {
		return survey;
	}

	public List<Sample> getSamples() {
		return samples;
	}

	public List<Sample> getSamplesWithoutCoverage() {
		return samplesWithoutCoverage;
	}

	public List<Sample> getSamplesWithoutPrecision() {
		return samplesWithoutPrecision;
	}

	public List<Sample> getSamplesWithoutLocation() {
		return samplesWithoutLocation;
	}

	public boolean isCorrupt() {
		return corrupt;
	}

	public void setCorrupt(boolean corrupt) {
		this.corrupt = corrupt;
	}

	/**
	 * Adds a plot read from the file; its precision is null if the file lacked it.
	 */
	public void addSample(Sample sample) {
		samples.add(sample);
		if (sample.getPrecision() == null) {
			precisionSamples.add(sample);
			samplesWithoutPrecision.add(sample);
		}
		if (sample.getPosition() == null) {
			samplesWithoutLocation.add(sample);
		}
	}

	/**
	 * Gives the plots that lacked their precision these metres (a whole number) and takes them out
	 * of the list of that lack; other text takes the precision away again.
	 */
	public void updatePrecision(String metres) {
		String text = StringUtils.trim(metres);
		Integer precision = StringUtils.isNumeric(text) && !text.isEmpty() ? Integer.valueOf(text) : null;
		samplesWithoutPrecision.clear();
		samples.removeAll(precisionSamples);
		for (Sample sample : precisionSamples) {
			sample.setPrecision(precision);
			if (precision == null) {
				samplesWithoutPrecision.add(sample);
			} else {
				release(sample);
			}
		}
	}

	/**
	 * Takes a plot whose cover values are now known out of the list of that lack.
	 */
	void releaseCoverage(Sample sample) {
		samplesWithoutCoverage.remove(sample);
		release(sample);
	}

	/**
	 * Puts the plot among the plots to import once it lacks nothing.
	 */
	private void release(Sample sample) {
		if (!samplesWithoutCoverage.contains(sample) && !samplesWithoutPrecision.contains(sample)
				&& !samplesWithoutLocation.contains(sample) && !samples.contains(sample)) {
			samples.add(sample);
		}
	}
}
