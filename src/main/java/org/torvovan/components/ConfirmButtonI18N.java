/*
 * Makes a confirm button whose dialog caption and yes and no button captions come from the message
 * bundle.
 */
package org.torvovan.components;

import com.vaadin.server.Resource;
import com.vaadin.ui.Button;

import de.lordarel.vaadincomponents.Messages;

import org.vaadin.viritin.button.ConfirmButton;

public class ConfirmButtonI18N extends ConfirmButton {

	public ConfirmButtonI18N() {
		setCaptions();
	}

	private void setCaptions() {
		setConfirmWindowCaption(Messages.getString("General.confirm"));
		setCancelCaption(Messages.getString("Button.no"));
		setOkCaption(Messages.getString("Button.yes"));
	}

	public ConfirmButtonI18N(Resource icon, String confirmationText, Button.ClickListener listener) {
		super(icon, confirmationText, listener);
		// Captions are set after the superclass constructor, so the localized ones replace any it
		// set.
		setCaptions();
	}

	public ConfirmButtonI18N(String buttonCaption, String confirmationText, Button.ClickListener listener) {
		super(buttonCaption, confirmationText, listener);
		setCaptions();
	}

}
