/*
 * Stand-in for the floradb backend (not available): walks a tree of selection rules, calling the
 * method of each rule's kind; the AND and OR methods visit the rules they join themselves.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

import java.io.Serializable;

public abstract class AbstractSelectionCriteraVisitor<T> implements Serializable {

	public T visit(SelectionCriterion criterion) {
		if (criterion instanceof AndSelectionCriterion) {
			return visitAnd((AndSelectionCriterion) criterion);
		} else if (criterion instanceof OrSelectionCriterion) {
			return visitOr((OrSelectionCriterion) criterion);
		} else if (criterion instanceof BySurveySelectionCriterion) {
			return visitSurveySelect((BySurveySelectionCriterion) criterion);
		} else if (criterion instanceof BySurveyAvailabilityCriteria) {
			return visitSurveyAvailabilitSelect((BySurveyAvailabilityCriteria) criterion);
		} else if (criterion instanceof ByTaxonSelectionCriterion) {
			return visitTaxonSelect((ByTaxonSelectionCriterion) criterion);
		} else if (criterion instanceof BySampleDateCriterion) {
			return visitSampleDateSelect((BySampleDateCriterion) criterion);
		} else if (criterion instanceof ByWKTCriterion) {
			return visitWKTSelect((ByWKTCriterion) criterion);
		} else if (criterion instanceof ByGeographicPrecisionCriterion) {
			return visitGeographicPrecisionSelect((ByGeographicPrecisionCriterion) criterion);
		}
		throw new IllegalArgumentException("Unknown criterion: " + criterion);
	}

	protected abstract T visitSurveySelect(BySurveySelectionCriterion criterion);

	protected abstract T visitSurveyAvailabilitSelect(BySurveyAvailabilityCriteria criterion);

	protected abstract T visitTaxonSelect(ByTaxonSelectionCriterion criterion);

	protected abstract T visitOr(OrSelectionCriterion criterion);

	protected abstract T visitAnd(AndSelectionCriterion criterion);

	protected abstract T visitSampleDateSelect(BySampleDateCriterion criterion);

	protected abstract T visitWKTSelect(ByWKTCriterion criterion);

	protected abstract T visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion);
}
