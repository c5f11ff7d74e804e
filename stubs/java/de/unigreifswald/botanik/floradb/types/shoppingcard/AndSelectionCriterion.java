/*
 * Stand-in for the floradb backend (not available): selects the plots that meet all of its rules.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

import java.util.Collection;
import java.util.Collections;

public class AndSelectionCriterion extends AbstractOperatorSelectionCriterion {

	public AndSelectionCriterion() {
		this(Collections.emptyList());
	}

	public AndSelectionCriterion(Collection<? extends SelectionCriterion> subCriteria) {
		super(subCriteria);
	}
}
