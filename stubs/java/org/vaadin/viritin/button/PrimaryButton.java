/*
 * Stand-in for the viritin add-on's PrimaryButton (not served by Maven Central): a button in the
 * primary style that the Enter key clicks.
 */
package org.vaadin.viritin.button;

import com.vaadin.event.ShortcutAction;
import com.vaadin.ui.themes.ValoTheme;

public class PrimaryButton extends MButton {

	public PrimaryButton() {
		addStyleName(ValoTheme.BUTTON_PRIMARY);
		setClickShortcut(ShortcutAction.KeyCode.ENTER);
	}
}
