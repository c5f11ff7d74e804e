/*
 * Holds one group of relevé selections: the relevé numbers or UUIDs to look up, the survey they
 * belong to, an originalName string, and the SampleMin rows found for them.
 */
package org.torvovan.vaadincomponents.eva;

import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.Survey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReleveContainer {

	private String originalName;
	private List<Integer> releveNrs;

	private Survey survey;

	private List<SampleMin> samples;

	private List<UUID> uuids;

	public ReleveContainer() {
		// The three lists start empty so the getters return a usable list before any setter runs;
		// the setters replace the list reference rather than filling it.
		this.releveNrs = new ArrayList<Integer>();
		this.uuids = new ArrayList<UUID>();
		this.samples = new ArrayList<SampleMin>();
	}

	public List<Integer> getReleveNrs() {
		return releveNrs;
	}

	public void setReleveNrs(List<Integer> releveNrs) {
		this.releveNrs = releveNrs;
	}

	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public List<SampleMin> getSamples() {
		return samples;
	}

	public void setSamples(List<SampleMin> samples) {
		this.samples = samples;
	}

	public List<UUID> getUuids() {
		return uuids;
	}

	public void setUuids(List<UUID> uuids) {
		this.uuids = uuids;
	}
}
