/*
 * Provides a button with a down-arrow icon and no caption.
 */
package org.torvovan.components;

import com.vaadin.server.FontAwesome;

import org.vaadin.viritin.button.MButton;

public class ExportButton extends MButton {

	public ExportButton() {
		setIcon(FontAwesome.ARROW_DOWN);
	}

}
