/*
 * Stand-in for the viritin add-on's BeanBinder (not served by Maven Central): binds the fields of
 * an object to the same-named properties of a bean, without buffering.
 */
package org.vaadin.viritin;

import com.vaadin.data.fieldgroup.BeanFieldGroup;

public final class BeanBinder {

	private BeanBinder() {
	}

	public static <T> BeanFieldGroup<T> bind(T bean, Object objectWithMemberFields) {
		return BeanFieldGroup.bindFieldsUnbuffered(bean, objectWithMemberFields);
	}
}
