/*
 * Provides a button with a trash icon and danger, default and delete-button styles.
 */
package org.torvovan.components;

import com.vaadin.server.FontAwesome;

import org.vaadin.viritin.button.MButton;

public class DeleteButton extends MButton {

	public DeleteButton() {
		setIcon(FontAwesome.TRASH_O);
		withStyleName("danger", "default", "delete-button");
	}

}
