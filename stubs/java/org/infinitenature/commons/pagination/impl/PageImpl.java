/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central).
 */
package org.infinitenature.commons.pagination.impl;

import java.util.List;

import org.infinitenature.commons.pagination.Page;

public class PageImpl<T> implements Page<T> {

	private final List<T> content;
	private final long totalElements;

	public PageImpl(List<T> content, long totalElements) {
		this.content = content;
		this.totalElements = totalElements;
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
}
