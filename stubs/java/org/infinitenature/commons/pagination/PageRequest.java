/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): a page of a
 * result, counted from 1.
 */
package org.infinitenature.commons.pagination;

public interface PageRequest extends OffsetRequest {

	int getPage();

	int getSize();
}
