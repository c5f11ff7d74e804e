/*
 * Stand-in for the viritin add-on's MCssLayout (not served by Maven Central): a Vaadin CssLayout
 * with the members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;

public class MCssLayout extends CssLayout {

	public MCssLayout(Component... components) {
		super(components);
	}

	public MCssLayout withStyleName(String... styleNames) {
		for (String styleName : styleNames) {
			addStyleName(styleName);
		}
		return this;
	}
}
