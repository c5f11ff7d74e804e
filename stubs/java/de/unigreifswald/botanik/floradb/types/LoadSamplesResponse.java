/*
 * Stand-in for the floradb backend (not available): what was read from an uploaded relevé file -
 * its surveys with their plots, the error messages per survey, and the cover scales the file names
 * but the portal does not know (each with the cover codes the file uses with it).
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import de.unigreifswald.botanik.floradb.model.CoverageModel;

public class LoadSamplesResponse implements Serializable {

	private final Map<String, Set<String>> errors = new TreeMap<>();
	private final List<LoadSamplesSurvey> surveys = new ArrayList<>();
	private final Map<String, CoverScale> unknownCoverScales = new LinkedHashMap<>();
	/**
	 * The unknown scale of each plot waiting for it, and the cover code of each of its occurrences.
	 */
	private final Map<Sample, CoverScale> waitingSamples = new IdentityHashMap<>();
	private final Map<Occurrence, String> coverCodes = new IdentityHashMap<>();

	/**
	 * The error messages by survey name.
	 */
	public Map<String, Set<String>> getErrors() {
		return errors;
	}

	/**
	 * Notes an error of the survey; a corrupting one marks the survey as corrupt.
	 */
	public void addError(LoadSamplesSurvey survey, String message, boolean corrupting) {
		errors.computeIfAbsent(survey.getSurvey().getTitle(), title -> new LinkedHashSet<>()).add(message);
		survey.setCorrupt(survey.isCorrupt() || corrupting);
	}

	public boolean isCorrupt() {
		return surveys.stream().anyMatch(LoadSamplesSurvey::isCorrupt);
	}

	public boolean isPrecisionMissing() {
		return surveys.stream().anyMatch(survey -> !survey.getSamplesWithoutPrecision().isEmpty());
	}

	public boolean isCoverageMissing() {
		return !unknownCoverScales.isEmpty();
	}

	public boolean isLocationMissing() {
		return surveys.stream().anyMatch(survey -> !survey.getSamplesWithoutLocation().isEmpty());
	}

	public List<LoadSamplesSurvey> getSurveys() {
		return surveys;
	}

	/**
	 * The survey with this title, or null.
	 */
	public LoadSamplesSurvey getSurveyByName(String title) {
		return surveys.stream().filter(survey -> survey.getSurvey().getTitle().equals(title)).findFirst().orElse(null);
	}

	/**
	 * The plots to import of all surveys.
	 */
	public Collection<Sample> getValidSamples() {
		return surveys.stream().flatMap(survey -> survey.getSamples().stream()).collect(Collectors.toList());
	}

	public Collection<CoverScale> getUnknownCoverScales() {
		return unknownCoverScales.values();
	}

	/**
	 * The unknown scale of this code in the file; the file's cover codes of it become its values.
	 */
	public CoverScale getUnknownCoverScale(String code) {
		return unknownCoverScales.computeIfAbsent(code, name -> {
			CoverScale scale = new CoverScale();
			scale.setScaleName(name);
			return scale;
		});
	}

	/**
	 * Lets the occurrence's plot wait for its unknown cover scale; the occurrence's cover code
	 * becomes a value of that scale.
	 */
	public void waitForScale(Occurrence occurrence, CoverScale scale, String coverCode) {
		waitingSamples.put(occurrence.getSample(), scale);
		coverCodes.put(occurrence, coverCode);
		if (scale.getCoverScaleValues().stream().noneMatch(value -> coverCode.equals(value.getCode()))) {
			CoverScaleValue value = new CoverScaleValue();
			value.setCode(coverCode);
			value.setCoverScale(scale);
			scale.getCoverScaleValues().add(value);
		}
	}

	/**
	 * The unknown scale is stored now: the plots waiting for it get their cover values from the
	 * stored scale and, if all are found, are no longer without coverage.
	 */
	public void clearUnknownScales(CoverScale saved, CoverageModel coverageModel) {
		unknownCoverScales.values().remove(saved);
		CoverScale stored = coverageModel.get(saved.getId());
		for (LoadSamplesSurvey survey : surveys) {
			for (Sample sample : new ArrayList<>(survey.getSamplesWithoutCoverage())) {
				if (waitingSamples.get(sample) == saved && sample.getOccurrences().stream().allMatch(o -> setCoverage(o, stored))) {
					waitingSamples.remove(sample);
					survey.releaseCoverage(sample);
				}
			}
		}
	}

	private boolean setCoverage(Occurrence occurrence, CoverScale scale) {
		scale.getCoverScaleValues().stream().filter(value -> Objects.equals(value.getCode(), coverCodes.get(occurrence))).findFirst()
				.ifPresent(occurrence::setCoverage);
		return occurrence.getCoverage() != null;
	}

	/**
	 * Drops the surveys without plots to import.
	 */
	public void clearEmptySurveys() {
		surveys.removeIf(survey -> survey.getSamples().isEmpty());
	}
}
