package de.lordarel.vaadincomponents;

import org.vaadin.viritin.button.MButton;

/**
 * A button whose caption is the text of a message key.
 */
public class I18NButton extends MButton {

	public I18NButton(String messageKey) {
		super(Messages.getString(messageKey));
	}
}
