/*
 * Stand-in for the viritin add-on's MValueChangeEvent (not served by Maven Central): the new value
 * of a typed field.
 */
package org.vaadin.viritin.fields;

import com.vaadin.ui.Component;

public class MValueChangeEvent<T> extends Component.Event {

	private final T value;

	public MValueChangeEvent(Component source, T value) {
		super(source);
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
