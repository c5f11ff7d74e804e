/*
 * Stand-in for the floradb backend (not available): the synchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.util.List;

import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;

public interface FloradbFacade {

	/**
	 * The taxa the filter selects, sorted by name, from offset; max 0 means all.
	 */
	List<Taxon> findTaxa(TaxaFilter filter, int offset, int max);
}
