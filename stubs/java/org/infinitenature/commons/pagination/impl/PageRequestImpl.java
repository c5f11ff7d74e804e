/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): a request of
 * the page with the 1-based number page, of size elements.
 */
package org.infinitenature.commons.pagination.impl;

import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;

public class PageRequestImpl implements PageRequest {

	private final int page;
	private final int size;
	private final String sortField;
	private final SortOrder sortOrder;

	public PageRequestImpl(int page, int size, String sortField, SortOrder sortOrder) {
		this.page = page;
		this.size = size;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
	}

	@Override
	public int getOffset() {
		return (int) Math.min(Integer.MAX_VALUE, (long) (page - 1) * size);
	}

	@Override
	public int getPageSize() {
		return size;
	}

	@Override
	public String getSortField() {
		return sortField;
	}

	@Override
	public SortOrder getSortOrder() {
		return sortOrder;
	}
}
