/*
 * Stand-in for the viritin add-on's MVerticalLayout (not served by Maven Central): a Vaadin
 * VerticalLayout with the members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

public class MVerticalLayout extends VerticalLayout {

	public MVerticalLayout(Component... components) {
		super(components);
	}

	public MVerticalLayout add(Component... components) {
		addComponents(components);
		return this;
	}

	public MVerticalLayout withStyleName(String... styleNames) {
		for (String styleName : styleNames) {
			addStyleName(styleName);
		}
		return this;
	}

	public MVerticalLayout withMargin(boolean margin) {
		setMargin(margin);
		return this;
	}

	public MVerticalLayout withMargin(MarginInfo margin) {
		setMargin(margin);
		return this;
	}
}
