/*
 * Stand-in for the viritin add-on's ListContainer (not served by Maven Central): a container of
 * beans whose item ids are the beans themselves. It takes beans of any class, each item having the
 * properties of its bean's own class.
 */
package org.vaadin.viritin;

import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.BeanItemContainer;

public class ListContainer<T> extends BeanItemContainer<T> {

	public ListContainer(Class<T> type) {
		super(type);
	}

	@Override
	public Class<? super T> getBeanType() {
		return Object.class;
	}

	@Override
	protected BeanItem<T> createBeanItem(T bean) {
		return bean == null ? null : new BeanItem<>(bean);
	}
}
