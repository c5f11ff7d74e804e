/*
 * Stand-in for the floradb backend (not available): the figures of a survey and the surveys below
 * it, computed from their plots (samples) by the TriggerManager. NO_STATS is a survey not yet
 * computed: no plots, no dates.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SurveyStatistic implements Serializable {

	public static final SurveyStatistic NO_STATS = new SurveyStatistic(0);

	/**
	 * How often a taxon occurs in the plots.
	 */
	public static class TaxonUsage implements Serializable {
		public final int taxonMeaningId;
		public final int amount;

		public TaxonUsage(int taxonMeaningId, int amount) {
			this.taxonMeaningId = taxonMeaningId;
			this.amount = amount;
		}
	}

	private final int surveyId;
	private int sampleCount;
	private int occurrenceCount;
	private int distinctTaxa;
	private LocalDate earliestSample;
	private LocalDate latestSample;
	private LocalDateTime updatedOn;
	private final Map<Integer, Integer> samplesPerDecade = new TreeMap<>();
	private final Map<Integer, Integer> samplesPerCoverage = new TreeMap<>();
	private final List<Range> samplesPerPrecision = new ArrayList<>();
	private final List<Range> samplesPerElevation = new ArrayList<>();
	private final Map<SurveyHeader.Availability, Integer> samplesPerAvailability = new EnumMap<>(SurveyHeader.Availability.class);
	private final List<TaxonUsage> mostUsedTaxa = new ArrayList<>();

	public SurveyStatistic(int surveyId) {
		this.surveyId = surveyId;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public int getOccurrenceCount() {
		return occurrenceCount;
	}

	public void setOccurrenceCount(int occurrenceCount) {
		this.occurrenceCount = occurrenceCount;
	}

	public int getDistinctTaxa() {
		return distinctTaxa;
	}

	public void setDistinctTaxa(int distinctTaxa) {
		this.distinctTaxa = distinctTaxa;
	}

	public LocalDate getEarliestSample() {
		return earliestSample;
	}

	public void setEarliestSample(LocalDate earliestSample) {
		this.earliestSample = earliestSample;
	}

	public LocalDate getLatestSample() {
		return latestSample;
	}

	public void setLatestSample(LocalDate latestSample) {
		this.latestSample = latestSample;
	}

	public LocalDateTime getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(LocalDateTime updatedOn) {
		this.updatedOn = updatedOn;
	}

	/**
	 * Plots per decade (1900, 1910, ...).
	 */
	public Map<Integer, Integer> getSamplesPerDecade() {
		return samplesPerDecade;
	}

	/**
	 * Plots per class of the summed cover of their taxa (0, 10, 20, ... percent).
	 */
	public Map<Integer, Integer> getSamplesPerCoverage() {
		return samplesPerCoverage;
	}

	public List<Range> getSamplesPerPrecision() {
		return samplesPerPrecision;
	}

	public List<Range> getSamplesPerElevation() {
		return samplesPerElevation;
	}

	public Map<SurveyHeader.Availability, Integer> getSamplesPerAvailability() {
		return samplesPerAvailability;
	}

	public List<TaxonUsage> getMostUsedTaxa() {
		return mostUsedTaxa;
	}
}
