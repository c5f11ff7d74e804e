/*
 * Stand-in for the floradb backend (not available): selects records by taxon (with its sub-taxa
 * when asked), by place and by recorder; what is not set selects all.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class OccurrenceFilter implements Serializable {

	private Integer taxonMeaningId;
	private boolean inclusiveSubTaxa;
	private PositionFilter positionFilter = PositionFilter.NO_FILTER;
	private Person recorder;

	public Integer getTaxonMeaningId() {
		return taxonMeaningId;
	}

	public void setTaxonMeaningId(int taxonMeaningId) {
		this.taxonMeaningId = taxonMeaningId;
	}

	public boolean isInclusiveSubTaxa() {
		return inclusiveSubTaxa;
	}

	public void setInclusiveSubTaxa(boolean inclusiveSubTaxa) {
		this.inclusiveSubTaxa = inclusiveSubTaxa;
	}

	public PositionFilter getPositionFilter() {
		return positionFilter;
	}

	public void setPositionFilter(PositionFilter positionFilter) {
		this.positionFilter = positionFilter;
	}

	public Person getRecorder() {
		return recorder;
	}

	public void setRecorder(Person recorder) {
		this.recorder = recorder;
	}

	@Override
	public String toString() {
		return "taxon " + taxonMeaningId + (inclusiveSubTaxa ? " with sub-taxa" : "") + ", place " + positionFilter
				+ ", recorder " + recorder;
	}
}
