/*
 * A primary-styled button with the localized send-email caption and an envelope icon.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.themes.ValoTheme;

public class EmailButton extends Button {

	public EmailButton() {
		super(Messages.getString("Button.sendEmail"), FontAwesome.ENVELOPE);
		addStyleName(ValoTheme.BUTTON_PRIMARY);
	}
}
