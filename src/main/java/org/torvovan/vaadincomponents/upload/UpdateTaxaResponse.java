/*
 * Pairs the taxon names that were found with those that were missing, and keeps both sets as
 * given, without copying them.
 */
package org.torvovan.vaadincomponents.upload;

import java.util.Set;

public class UpdateTaxaResponse {
	private Set<String> missingTaxa;
	private Set<String> foundTaxa;

	public UpdateTaxaResponse(Set<String> missingTaxa, Set<String> foundTaxa) {
		this.missingTaxa = missingTaxa;
		this.foundTaxa = foundTaxa;
	}

	public Set<String> getMissingTaxa() {
		return missingTaxa;
	}

	public Set<String> getFoundTaxa() {
		return foundTaxa;
	}
}
