/*
 * Stand-in for the viritin add-on's MHorizontalLayout (not served by Maven Central): a Vaadin
 * HorizontalLayout with the members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Alignment;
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

	public MHorizontalLayout withMargin(MarginInfo margin) {
		setMargin(margin);
		return this;
	}

	public MHorizontalLayout withSpacing(boolean spacing) {
		setSpacing(spacing);
		return this;
	}

	public MHorizontalLayout withWidth(String width) {
		setWidth(width);
		return this;
	}

	public MHorizontalLayout withAlign(Component component, Alignment alignment) {
		setComponentAlignment(component, alignment);
		return this;
	}

	public MHorizontalLayout add(Component... components) {
		addComponents(components);
		return this;
	}
}
