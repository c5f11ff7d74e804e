/*
 * Stand-in for the viritin add-on's MHorizontalLayout (not served by Maven Central): a Vaadin
 * HorizontalLayout with the members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

public class MHorizontalLayout extends HorizontalLayout {

	public MHorizontalLayout(Component... components) {
		super(components);
	}

	public MHorizontalLayout withMargin(boolean margin) {
		setMargin(margin);
		return this;
	}
}
