/*
 * Stand-in for the viritin add-on's ElementCollectionTable (not served by Maven Central): the
 * elements of the collection as rows of a table, one column per editor field.
 */
package org.vaadin.viritin.fields;

import com.vaadin.ui.Component;
import com.vaadin.ui.Table;

import java.util.Collection;

@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class ElementCollectionTable<ET> extends AbstractElementCollection<ET> {

	private final Table table = new Table();

	public ElementCollectionTable(Class<ET> elementType, Class<?> editorType) {
		super(elementType, editorType);
		table.setWidth("100%");
		for (String property : getProperties()) {
			table.addContainerProperty(property, Component.class, null);
		}
	}

	@Override
	protected void setInternalValue(Collection newValue) {
		super.setInternalValue(newValue);
		table.removeAllItems();
		getProperties().forEach(property -> table.setColumnHeader(property, getPropertyHeader(property)));
		if (newValue != null) {
			for (Object element : newValue) {
				table.addItem(createEditorFields((ET) element).values().toArray(), element);
			}
		}
		table.setPageLength(table.size());
	}

	@Override
	protected Component initContent() {
		return table;
	}
}
