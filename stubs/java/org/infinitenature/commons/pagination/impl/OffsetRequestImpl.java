/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central).
 */
package org.infinitenature.commons.pagination.impl;

import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.SortOrder;

public class OffsetRequestImpl implements OffsetRequest {

	private final int offset;
	private final int limit;
	private final String sortField;
	private final SortOrder sortOrder;

	public OffsetRequestImpl(int offset, int limit) {
		this(offset, limit, null, SortOrder.ASC);
	}

	public OffsetRequestImpl(int offset, int limit, String sortField, SortOrder sortOrder) {
		this.offset = offset;
		this.limit = limit;
		this.sortField = sortField;
		this.sortOrder = sortOrder;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public int getLimit() {
		return limit;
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
