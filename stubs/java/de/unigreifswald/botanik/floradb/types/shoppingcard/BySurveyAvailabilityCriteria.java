/*
 * Stand-in for the floradb backend (not available): selects the plots of surveys with one of the
 * availabilities.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;

import java.util.ArrayList;
import java.util.Collection;

public class BySurveyAvailabilityCriteria extends AbstractCriterion {

	private final Collection<SurveyHeader.Availability> surveyAvailabilities;

	public BySurveyAvailabilityCriteria(Collection<SurveyHeader.Availability> surveyAvailabilities) {
		this.surveyAvailabilities = new ArrayList<>(surveyAvailabilities);
	}

	public Collection<SurveyHeader.Availability> getSurveyAvailabilities() {
		return surveyAvailabilities;
	}

	@Override
	public String toString() {
		return "ByAvailability" + surveyAvailabilities;
	}
}
