/*
 * Stand-in for the floradb backend (not available): a plot (relevé) of a survey, its date,
 * precision in metres and the taxa found there.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.torvovan.vaguedate.VagueDate;

public class Sample implements Serializable {

	private Survey survey;
	private VagueDate date;
	private Integer precision;
	private Collection<Occurrence> occurrences = new ArrayList<>();

	public Survey getSurvey() {
		return survey;
	}

	public VagueDate getDate() {
		return date;
	}

	public Integer getPrecision() {
		return precision;
	}

	public Collection<Occurrence> getOccurrences() {
		return occurrences;
	}
}
