/*
 * Stand-in for the floradb backend (not available): selects the plots that meet one of its rules.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

import java.util.Collection;
import java.util.Collections;

public class OrSelectionCriterion extends AbstractOperatorSelectionCriterion {

	public OrSelectionCriterion() {
		this(Collections.emptyList());
	}

	public OrSelectionCriterion(Collection<? extends SelectionCriterion> subCriteria) {
		super(subCriteria);
	}
}
