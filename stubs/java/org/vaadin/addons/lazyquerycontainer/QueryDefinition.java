/*
 * Stand-in for the lazy query container add-on (not served by Maven Central): what a query
 * loads - the batch size, the sort and the filters. The filters added here belong to the query
 * itself and stay; the container's filters (from a filter bar) are kept apart and can be removed.
 */
package org.vaadin.addons.lazyquerycontainer;

import com.vaadin.data.Container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QueryDefinition implements Serializable {

	private final int batchSize;
	private final List<Container.Filter> filters = new ArrayList<>();
	private final List<Container.Filter> containerFilters = new ArrayList<>();
	private Object[] sortPropertyIds = {};
	private boolean[] sortPropertyAscendingStates = {};

	public QueryDefinition(int batchSize) {
		this.batchSize = batchSize;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void addFilter(Container.Filter filter) {
		filters.add(filter);
	}

	/**
	 * The query's own filters, then the container's.
	 */
	public Collection<Container.Filter> getFilters() {
		List<Container.Filter> all = new ArrayList<>(filters);
		all.addAll(containerFilters);
		return all;
	}

	public List<Container.Filter> getContainerFilters() {
		return containerFilters;
	}

	public Object[] getSortPropertyIds() {
		return sortPropertyIds;
	}

	/**
	 * Sorts ascending by these properties.
	 */
	public void setSortPropertyIds(Object[] sortPropertyIds) {
		boolean[] ascending = new boolean[sortPropertyIds.length];
		java.util.Arrays.fill(ascending, true);
		setSortState(sortPropertyIds, ascending);
	}

	public boolean[] getSortPropertyAscendingStates() {
		return sortPropertyAscendingStates;
	}

	public void setSortState(Object[] sortPropertyIds, boolean[] ascendingStates) {
		this.sortPropertyIds = sortPropertyIds;
		this.sortPropertyAscendingStates = ascendingStates;
	}
}
