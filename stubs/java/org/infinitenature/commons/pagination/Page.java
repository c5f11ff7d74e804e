/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): one page of a
 * result with the size of the whole result.
 */
package org.infinitenature.commons.pagination;

import java.io.Serializable;
import java.util.List;

public interface Page<T> extends Serializable {

	List<T> getContent();

	long getTotalElements();

	int getNumberOfElements();

	boolean hasContent();

	boolean hasNext();

	boolean hasPrevious();
}
