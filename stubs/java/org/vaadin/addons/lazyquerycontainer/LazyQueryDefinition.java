/*
 * Stand-in for the lazy query container add-on (not served by Maven Central). Items are always the
 * query's own items and ids are row indexes, so compositeItems and idPropertyId change nothing.
 */
package org.vaadin.addons.lazyquerycontainer;

public class LazyQueryDefinition extends QueryDefinition {

	public LazyQueryDefinition(boolean compositeItems, int batchSize, Object idPropertyId) {
		super(batchSize);
	}
}
