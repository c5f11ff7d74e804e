/*
 * Provides a button with a file icon and a localized KML download caption.
 */
package org.torvovan.components;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;

import de.lordarel.vaadincomponents.Messages;

public class KmlButton extends Button {

	public KmlButton() {
		setIcon(FontAwesome.FILE);
		setCaption(Messages.getString("Button.kmlDownload"));
	}

}
