/*
 * Stand-in for the floradb backend (not available): a rule that selects plots, e.g. for a search or
 * a shopping cart; AND and OR rules hold further rules.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.List;

public interface SelectionCriterion extends Serializable {

	/**
	 * The rules this one joins; none for a simple rule.
	 */
	List<SelectionCriterion> getSubCriteria();
}
