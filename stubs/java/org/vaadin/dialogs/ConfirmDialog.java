/*
 * Stand-in for the ConfirmDialog add-on (not served by Maven Central): a modal window with a
 * message and OK / cancel buttons; either button closes it and tells the listener which one.
 */
package org.vaadin.dialogs;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;

public class ConfirmDialog extends Window {

	public interface Listener extends Serializable {
		void onClose(ConfirmDialog dialog);
	}

	private boolean confirmed;

	private ConfirmDialog(String caption, String message, String okCaption, String cancelCaption, Listener listener) {
		super(caption);
		setModal(true);
		Button ok = new Button(okCaption, event -> close(true, listener));
		Button cancel = new Button(cancelCaption, event -> close(false, listener));
		VerticalLayout content = new VerticalLayout(new Label(message), new HorizontalLayout(ok, cancel));
		content.setMargin(true);
		content.setSpacing(true);
		setContent(content);
	}

	private void close(boolean confirmed, Listener listener) {
		this.confirmed = confirmed;
		close();
		listener.onClose(this);
	}

	public static ConfirmDialog show(UI ui, String caption, String message, String okCaption, String cancelCaption,
			Listener listener) {
		ConfirmDialog dialog = new ConfirmDialog(caption, message, okCaption, cancelCaption, listener);
		ui.addWindow(dialog);
		return dialog;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
