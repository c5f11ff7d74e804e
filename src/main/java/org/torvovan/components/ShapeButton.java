/*
 * Button preset with a file icon and the localized shape-download caption.
 */
package org.torvovan.components;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;

import de.lordarel.vaadincomponents.Messages;

public class ShapeButton extends Button {

	public ShapeButton() {
		setIcon(FontAwesome.FILE);
		setCaption(Messages.getString("Button.shapeDownload"));
	}

}
