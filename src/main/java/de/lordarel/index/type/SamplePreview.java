package de.lordarel.index.type;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collection;

/**
 * A plot as a search shows it: when, in which survey, with which taxa; each preview of a result
 * also tells from how many surveys the result's plots come.
 */
public class SamplePreview implements Serializable {

	/**
	 * The facets of a search result, shown under their caption.
	 */
	public enum FacetField {
		SAMPLES_PER_DECADE("Statistic.decades"), SAMPLES_PER_AVAILABILITY("Statistic.availability"), SAMPLES_PER_SURVEY(
				"Search.samplesPerSurvey");

		private final String captionKey;

		FacetField(String captionKey) {
			this.captionKey = captionKey;
		}

		@Override
		public String toString() {
			return Messages.getString(captionKey);
		}
	}

	private final LocalDate startDate;
	private final LocalDate endDate;
	private final String surveyName;
	private final SurveyHeader.Availability availability;
	private final Collection<String> taxonNames;
	private final long surveyCount;

	public SamplePreview(LocalDate startDate, LocalDate endDate, String surveyName, SurveyHeader.Availability availability,
			Collection<String> taxonNames, long surveyCount) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.surveyName = surveyName;
		this.availability = availability;
		this.taxonNames = taxonNames;
		this.surveyCount = surveyCount;
	}

	public LocalDate getStartDate() {
		return startDate;
	}

	public LocalDate getEndDate() {
		return endDate;
	}

	public String getSurveyName() {
		return surveyName;
	}

	public SurveyHeader.Availability getAvailability() {
		return availability;
	}

	public Collection<String> getTaxonNames() {
		return taxonNames;
	}

	public long getSurveyCount() {
		return surveyCount;
	}
}
