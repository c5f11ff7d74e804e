/*
 * A button captioned with the localized cancel text and a cross icon.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;

public class CancelButton extends Button {

	public CancelButton() {
		super(Messages.getString("Button.cancel"), FontAwesome.TIMES);
	}
}
