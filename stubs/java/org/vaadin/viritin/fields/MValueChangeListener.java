/*
 * Stand-in for the viritin add-on's MValueChangeListener (not served by Maven Central): told of the
 * new value of a typed field.
 */
package org.vaadin.viritin.fields;

import java.io.Serializable;

public interface MValueChangeListener<T> extends Serializable {

	void valueChange(MValueChangeEvent<T> event);
}
