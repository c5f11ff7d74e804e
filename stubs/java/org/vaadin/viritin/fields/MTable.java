/*
 * Stand-in for the viritin add-on's MTable (not served by Maven Central): a Vaadin Table of beans,
 * each bean its own item id; its listeners are told of the bean selected as soon as it is selected.
 */
package org.vaadin.viritin.fields;

import com.vaadin.ui.Table;

import java.util.Collection;

import org.vaadin.viritin.ListContainer;

public class MTable<T> extends Table {

	public MTable() {
	}

	public MTable(Class<T> type) {
		setContainerDataSource(new ListContainer<>(type));
	}

	public MTable<T> withFullWidth() {
		setWidth("100%");
		return this;
	}

	/**
	 * Shows these beans instead of the ones before; a table made without bean type gets its
	 * container of beans here.
	 */
	@SuppressWarnings("unchecked")
	public void setBeans(Collection<T> beans) {
		if (!(getContainerDataSource() instanceof ListContainer)) {
			setContainerDataSource(new ListContainer<>((Class<T>) (beans.isEmpty() ? Object.class : beans.iterator().next().getClass())));
		}
		ListContainer<T> container = (ListContainer<T>) getContainerDataSource();
		container.removeAllItems();
		container.addAll(beans);
	}

	/**
	 * Shows these beans after the ones before.
	 */
	@SuppressWarnings("unchecked")
	public void addBeans(Collection<T> beans) {
		((ListContainer<T>) getContainerDataSource()).addAll(beans);
	}

	@SuppressWarnings("unchecked")
	public void addMValueChangeListener(MValueChangeListener<T> listener) {
		setImmediate(true);
		addValueChangeListener(event -> listener.valueChange(new MValueChangeEvent<>(this, (T) getValue())));
	}
}
