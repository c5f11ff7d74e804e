/*
 * Stand-in for the viritin add-on's ConfirmButton (not served by Maven Central): a click opens a
 * modal window with the confirmation text; OK runs the button's listener, cancel closes it.
 */
package org.vaadin.viritin.button;

import com.vaadin.server.Resource;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

public class ConfirmButton extends MButton {

	private String confirmationText;
	private String confirmWindowCaption = "";
	private String okCaption = "OK";
	private String cancelCaption = "Cancel";
	private Button.ClickListener listener;

	public ConfirmButton() {
		addClickListener(event -> confirm(event));
	}

	public ConfirmButton(Resource icon, String confirmationText, Button.ClickListener listener) {
		this((String) null, confirmationText, listener);
		setIcon(icon);
	}

	public ConfirmButton(String caption, String confirmationText, Button.ClickListener listener) {
		this();
		setCaption(caption);
		this.confirmationText = confirmationText;
		this.listener = listener;
	}

	private void confirm(Button.ClickEvent event) {
		Window window = new Window(confirmWindowCaption);
		window.setModal(true);
		Button ok = new Button(okCaption, click -> {
			window.close();
			if (listener != null) {
				listener.buttonClick(event);
			}
		});
		Button cancel = new Button(cancelCaption, click -> window.close());
		VerticalLayout content = new VerticalLayout(new Label(confirmationText), new HorizontalLayout(ok, cancel));
		content.setMargin(true);
		content.setSpacing(true);
		window.setContent(content);
		UI.getCurrent().addWindow(window);
	}

	public void setConfirmationText(String confirmationText) {
		this.confirmationText = confirmationText;
	}

	public void setConfirmWindowCaption(String confirmWindowCaption) {
		this.confirmWindowCaption = confirmWindowCaption;
	}

	public void setOkCaption(String okCaption) {
		this.okCaption = okCaption;
	}

	public void setCancelCaption(String cancelCaption) {
		this.cancelCaption = cancelCaption;
	}
}
