/*
 * Names the four ways a taxon row can fail to match.
 */
package org.torvovan.vaadincomponents.floraimport;

public enum TaxaMatchFailure {
	NUMBER_AND_TAXA_DO_NOT_MATCH, NAME_NOT_FOUND, NUMBER_NOT_FOUND, NAME_AND_NUMBER_NOT_FOUND
}
