/*
 * A button with the localized print caption and a printer icon.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;

public class PrintButton extends Button {

	public PrintButton() {
		super(Messages.getString("Button.print"), FontAwesome.PRINT);
	}
}
