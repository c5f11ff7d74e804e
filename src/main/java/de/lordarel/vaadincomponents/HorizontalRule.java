/*
 * Renders an HTML rule in a full-width label to separate components.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

/**
 * A horizontal line between components.
 */
public class HorizontalRule extends Label {

	public HorizontalRule() {
		super("<hr/>", ContentMode.HTML);
		setWidth("100%");
	}
}
