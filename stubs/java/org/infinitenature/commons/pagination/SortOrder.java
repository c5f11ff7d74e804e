/*
 * Stand-in for the infinitenature pagination library (not served by Maven Central): the direction
 * of a sort.
 */
package org.infinitenature.commons.pagination;

public enum SortOrder {
	ASC, DESC
}
