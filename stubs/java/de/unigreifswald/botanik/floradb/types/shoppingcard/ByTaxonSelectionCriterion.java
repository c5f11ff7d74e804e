/*
 * Stand-in for the floradb backend (not available): selects the plots with at least minMatch of
 * the taxa.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import de.unigreifswald.botanik.floradb.types.Taxon;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ByTaxonSelectionCriterion extends AbstractCriterion {

	private final Set<Taxon> taxa;
	private int minMatch;

	public ByTaxonSelectionCriterion(Set<Taxon> taxa) {
		this.taxa = new LinkedHashSet<>(taxa);
	}

	public Collection<Taxon> getTaxa() {
		return taxa;
	}

	public int getMinMatch() {
		return minMatch;
	}

	public void setMinMatch(int minMatch) {
		this.minMatch = minMatch;
	}

	@Override
	public String toString() {
		return "ByTaxon" + taxa + ">=" + minMatch;
	}
}
