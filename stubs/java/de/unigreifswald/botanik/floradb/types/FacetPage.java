/*
 * Stand-in for the floradb backend (not available): one page of a search's hits, with the number
 * of all hits and, per facet, how many hits have each value.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FacetPage<T, FT> implements Serializable {

	/**
	 * A value of a facet and the number of hits with it.
	 */
	public static class FacetEntry implements Serializable {

		private final String value;
		private final long count;

		public FacetEntry(String value, long count) {
			this.value = value;
			this.count = count;
		}

		public String getValue() {
			return value;
		}

		public long getCount() {
			return count;
		}
	}

	private final List<T> content;
	private final long totalElements;
	private final Map<FT, List<FacetEntry>> facets;

	public FacetPage(List<T> content, long totalElements, Map<FT, List<FacetEntry>> facets) {
		this.content = content;
		this.totalElements = totalElements;
		this.facets = facets;
	}

	public List<T> getContent() {
		return content;
	}

	public long getTotalElements() {
		return totalElements;
	}

	public Map<FT, List<FacetEntry>> getFacets() {
		return facets;
	}
}
