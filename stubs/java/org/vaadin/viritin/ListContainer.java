/*
 * Stand-in for the viritin add-on's ListContainer (not served by Maven Central): a container of
 * beans whose item ids are the beans themselves.
 */
package org.vaadin.viritin;

import com.vaadin.data.util.BeanItemContainer;

public class ListContainer<T> extends BeanItemContainer<T> {

	public ListContainer(Class<T> type) {
		super(type);
	}
}
