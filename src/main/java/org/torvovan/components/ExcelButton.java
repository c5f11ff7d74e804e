/*
 * Provides a button with an Excel file icon and a localized download caption.
 */
package org.torvovan.components;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;

import de.lordarel.vaadincomponents.Messages;

public class ExcelButton extends Button {

	public ExcelButton() {
		setIcon(FontAwesome.FILE_EXCEL_O);
		setCaption(Messages.getString("Button.excelDownload"));
	}

}
