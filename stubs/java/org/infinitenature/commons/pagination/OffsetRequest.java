/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): a slice of a
 * result, from offset at most limit elements, sorted by a field (null: the natural order).
 */
package org.infinitenature.commons.pagination;

import java.io.Serializable;

public interface OffsetRequest extends Serializable {

	int getOffset();

	int getLimit();

	String getSortField();

	SortOrder getSortOrder();
}
