/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): a request of
 * the page with the 1-based number page, of size elements; the offset of a huge page stays within
 * int.
 */
package org.infinitenature.commons.pagination.impl;

import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;

public class PageRequestImpl extends OffsetRequestImpl implements PageRequest {

	public PageRequestImpl(int page, int size) {
		this(page, size, null, SortOrder.ASC);
	}

	public PageRequestImpl(int page, int size, String sortField, SortOrder sortOrder) {
		super((int) Math.min(Integer.MAX_VALUE, (long) (page - 1) * size), size, sortField, sortOrder);
	}

	@Override
	public int getPageSize() {
		return getLimit();
	}
}
