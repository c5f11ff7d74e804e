/*
 * Stand-in for the viritin add-on's MBeanFieldGroup (not served by Maven Central): a Vaadin
 * BeanFieldGroup.
 */
package org.vaadin.viritin;

import com.vaadin.data.fieldgroup.BeanFieldGroup;

public class MBeanFieldGroup<T> extends BeanFieldGroup<T> {

	public MBeanFieldGroup(Class<T> beanType) {
		super(beanType);
	}
}
