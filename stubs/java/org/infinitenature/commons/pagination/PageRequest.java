/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): which page of
 * a result is asked for, and by what it is sorted.
 */
package org.infinitenature.commons.pagination;

import java.io.Serializable;

public interface PageRequest extends Serializable {

	/**
	 * The index of the first element of the page, (page - 1) * size.
	 */
	int getOffset();

	int getPageSize();

	/**
	 * The name of the sort field, or null for the default order.
	 */
	String getSortField();

	/**
	 * The sort direction, or null for ascending.
	 */
	SortOrder getSortOrder();
}
