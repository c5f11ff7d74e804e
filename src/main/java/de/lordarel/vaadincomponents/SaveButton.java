/*
 * A primary-styled button with the localized save caption and a check icon.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.themes.ValoTheme;

public class SaveButton extends Button {

	public SaveButton() {
		super(Messages.getString("Button.save"), FontAwesome.CHECK);
		addStyleName(ValoTheme.BUTTON_PRIMARY);
	}
}
