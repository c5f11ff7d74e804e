/*
 * Stand-in for the viritin add-on's element collections (not served by Maven Central): a field
 * whose value is a collection of beans, each shown in a row of editor fields. The editor row type
 * declares the fields; each is bound to the element's property of the same name.
 */
package org.vaadin.viritin.fields;

import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.DefaultFieldFactory;
import com.vaadin.ui.Field;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "serial", "rawtypes" })
public abstract class AbstractElementCollection<ET> extends CustomField<Collection> {

	public interface ElementRemovedListener<ET> extends java.io.Serializable {
		void elementRemoved(ElementRemovedEvent<ET> event);
	}

	public static class ElementRemovedEvent<ET> {

		private final ET element;

		public ElementRemovedEvent(ET element) {
			this.element = element;
		}

		public ET getElement() {
			return element;
		}
	}

	private final Class<?> editorType;
	private final Map<String, String> headers = new HashMap<>();
	private boolean allowEditItems = true;

	protected AbstractElementCollection(Class<ET> elementType, Class<?> editorType) {
		this.editorType = editorType;
	}

	/**
	 * The names of the editor row's fields, in their order.
	 */
	protected List<String> getProperties() {
		List<String> properties = new ArrayList<>();
		for (java.lang.reflect.Field field : editorType.getDeclaredFields()) {
			if (Field.class.isAssignableFrom(field.getType())) {
				properties.add(field.getName());
			}
		}
		return properties;
	}

	/**
	 * A new editor row for the element: its fields by name, bound to the element's properties.
	 */
	protected Map<String, Field<?>> createEditorFields(ET element) {
		try {
			java.lang.reflect.Constructor<?> constructor = editorType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object editor = constructor.newInstance();
			BeanItem<ET> item = new BeanItem<>(element);
			Map<String, Field<?>> fields = new LinkedHashMap<>();
			for (String property : getProperties()) {
				java.lang.reflect.Field declared = editorType.getDeclaredField(property);
				declared.setAccessible(true);
				Field<?> field = (Field<?>) declared.get(editor);
				field.setPropertyDataSource(item.getItemProperty(property));
				field.setReadOnly(field.isReadOnly() || !allowEditItems);
				fields.put(property, field);
			}
			return fields;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the editor row " + editorType, e);
		}
	}

	public String getPropertyHeader(String property) {
		return headers.getOrDefault(property, DefaultFieldFactory.createCaptionByPropertyId(property));
	}

	public void setPropertyHeader(String property, String header) {
		headers.put(property, header);
	}

	public void setAllowEditItems(boolean allowEditItems) {
		this.allowEditItems = allowEditItems;
	}

	/**
	 * This stand-in adds no new elements, whatever is set.
	 */
	public void setAllowNewElements(boolean allowNewElements) {
	}

	/**
	 * This stand-in removes no elements, whatever is set.
	 */
	public void setAllowRemovingItems(boolean allowRemovingItems) {
	}

	/**
	 * This stand-in removes no elements, so the listener is never told of one.
	 */
	public void addElementRemovedListener(ElementRemovedListener<ET> listener) {
	}

	public AbstractElementCollection<ET> withCaption(String caption) {
		setCaption(caption);
		return this;
	}

	@Override
	public Class<? extends Collection> getType() {
		return Collection.class;
	}
}
