/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): page 1 starts
 * at offset 0; the offset of a huge page stays within int.
 */
package org.infinitenature.commons.pagination.impl;

import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;

public class PageRequestImpl extends OffsetRequestImpl implements PageRequest {

	private final int page;

	public PageRequestImpl(int page, int size) {
		this(page, size, null, SortOrder.ASC);
	}

	public PageRequestImpl(int page, int size, String sortField, SortOrder sortOrder) {
		super((int) Math.min(Integer.MAX_VALUE, (long) (page - 1) * size), size, sortField, sortOrder);
		this.page = page;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public int getSize() {
		return getLimit();
	}
}
