/*
 * Stand-in for the viritin add-on's MFormLayout (not served by Maven Central): a Vaadin FormLayout
 * with the members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;

public class MFormLayout extends FormLayout {

	public MFormLayout(Component... components) {
		super(components);
	}
}
