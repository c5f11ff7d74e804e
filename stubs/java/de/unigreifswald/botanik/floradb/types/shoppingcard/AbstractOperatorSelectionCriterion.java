/*
 * Stand-in for the floradb backend (not available): a rule that joins other rules; a missing rule
 * (null) is not taken.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractOperatorSelectionCriterion extends AbstractCriterion {

	private final List<SelectionCriterion> subCriteria = new ArrayList<>();

	protected AbstractOperatorSelectionCriterion(Collection<? extends SelectionCriterion> subCriteria) {
		subCriteria.forEach(this::addSubCriterion);
	}

	public void addSubCriterion(SelectionCriterion subCriterion) {
		if (subCriterion != null) {
			subCriteria.add(subCriterion);
		}
	}

	@Override
	public List<SelectionCriterion> getSubCriteria() {
		return subCriteria;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + subCriteria;
	}
}
