/*
 * Stand-in for the floradb backend (not available): a taxon as its name.
 */
package de.unigreifswald.botanik.floradb.formatter;

import de.unigreifswald.botanik.floradb.types.Taxon;

public final class TaxonFormatter {

	private TaxonFormatter() {
	}

	public static String format(Taxon taxon) {
		return taxon.getName();
	}
}
