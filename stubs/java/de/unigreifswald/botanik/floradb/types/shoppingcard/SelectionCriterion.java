/*
 * Stand-in for the floradb backend (not available): a rule that selects plots for a shopping cart.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import java.io.Serializable;

public interface SelectionCriterion extends Serializable {
}
