/*
 * Stand-in for the floradb backend (not available): the base of the rules that select plots.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;

import java.util.Collections;
import java.util.List;

public abstract class AbstractCriterion implements SelectionCriterion {

	@Override
	public List<SelectionCriterion> getSubCriteria() {
		return Collections.emptyList();
	}
}
