/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): the elements
 * of one page and the number of all matching elements.
 */
package org.infinitenature.commons.pagination;

import java.io.Serializable;
import java.util.List;

public interface Page<T> extends Serializable {

	List<T> getContent();

	long getTotalElements();

	int getNumberOfElements();
}
