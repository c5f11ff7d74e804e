/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): the slice a
 * request selects from a whole, already sorted result.
 */
package org.infinitenature.commons.pagination.impl;

import java.util.ArrayList;
import java.util.List;

import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.Page;

public class PageImpl<T> implements Page<T> {

	private final List<T> content;
	private final long totalElements;
	private final int offset;

	public PageImpl(List<T> all, OffsetRequest request) {
		this.offset = request.getOffset();
		this.totalElements = all.size();
		int from = Math.min(offset, all.size());
		int to = (int) Math.min(all.size(), (long) from + request.getLimit());
		this.content = new ArrayList<>(all.subList(from, to));
	}

	@Override
	public List<T> getContent() {
		return content;
	}

	@Override
	public long getTotalElements() {
		return totalElements;
	}

	@Override
	public int getNumberOfElements() {
		return content.size();
	}

	@Override
	public boolean hasContent() {
		return !content.isEmpty();
	}

	@Override
	public boolean hasNext() {
		return offset + content.size() < totalElements;
	}

	@Override
	public boolean hasPrevious() {
		return offset > 0;
	}
}
