/*
 * Stand-in for the lazy query container add-on (not served by Maven Central): counts and loads
 * the items of a query definition, one batch at a time.
 */
package org.vaadin.addons.lazyquerycontainer;

import com.vaadin.data.Item;

import java.util.List;

public interface Query {

	int size();

	List<Item> loadItems(int startIndex, int count);
}
