/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): which page of
 * a result is asked for, and by what it is sorted; its offset is (page - 1) * size.
 */
package org.infinitenature.commons.pagination;

public interface PageRequest extends OffsetRequest {

	int getPageSize();
}
