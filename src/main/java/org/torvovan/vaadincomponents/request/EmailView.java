/*
 * Builds an email form in three stacked parts: a header form with sender, recipient and subject
 * fields, a panel holding the message text area, and a row with a send and a cancel button. The
 * sender and recipient fields are disabled, so only the caller fills them through the getters. The
 * subject starts with a preset text from the message bundle. The view attaches no button handlers
 * itself; the caller reads the fields and reacts to the buttons.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.CancelButton;
import de.lordarel.vaadincomponents.EmailButton;
import de.lordarel.vaadincomponents.Messages;

import java.util.Locale;

public class EmailView extends CustomComponent {
	private EmailButton emailButton;
	private CancelButton cancelButton;
	private TextField fromField;
	private TextField toField;
	private TextField aboutField;
	private TextArea textArea;

	public EmailView() {
		VerticalLayout content = new VerticalLayout();
		content.setSpacing(true);
		content.setMargin(true);
		// The three init methods also assign the fields, so every getter returns a component once
		// the constructor has finished.
		content.addComponent(initHeaders());
		content.addComponent(initContent());
		content.addComponent(initButtons());
		setCompositionRoot(content);
	}

	private FormLayout initHeaders() {
		FormLayout form = new FormLayout();
		form.setWidth("80%");
		form.setSpacing(true);
		fromField = new TextField();
		fromField.setCaption(Messages.getString("EmailView.from", Locale.getDefault()) + " :");
		fromField.setWidth("80%");
		// Disabled, so the user sees the address but cannot change it; the value comes from the
		// caller.
		fromField.setEnabled(false);
		form.addComponent(fromField);

		toField = new TextField();
		toField.setCaption(Messages.getString("EmailView.to", Locale.getDefault()) + " :");
		toField.setWidth("80%");
		toField.setEnabled(false);
		form.addComponent(toField);

		aboutField = new TextField();
		aboutField.setCaption(Messages.getString("EmailView.about", Locale.getDefault()) + " :");
		aboutField.setValue(Messages.getString("EmailView.presetAbout", Locale.getDefault()));
		aboutField.setWidth("80%");
		// Immediate mode sends edits to the server without waiting for another event, so the value
		// is current when a send handler reads it.
		aboutField.setImmediate(true);
		form.addComponent(aboutField);
		return form;
	}

	private Panel initContent() {
		Panel panel = new Panel();
		panel.setCaption(Messages.getString("EmailView.message", Locale.getDefault()) + " :");
		VerticalLayout contentLayout = new VerticalLayout();
		contentLayout.setMargin(true);
		textArea = new TextArea();
		textArea.setImmediate(true);
		textArea.setWidth("100%");
		contentLayout.addComponent(textArea);
		panel.setContent(contentLayout);
		return panel;
	}

	private HorizontalLayout initButtons() {
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);
		emailButton = new EmailButton();
		cancelButton = new CancelButton();
		horizontal.addComponent(emailButton);
		horizontal.addComponent(cancelButton);
		return horizontal;
	}

	/**
	 * @return {@link #emailButton}
	 */
	public EmailButton getEmailButton() {
		return emailButton;
	}

	/**
	 * @return {@link #cancelButton}
	 */
	public CancelButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return {@link #fromField}
	 */
	public TextField getFromField() {
		return fromField;
	}

	/**
	 * @return {@link #toField}
	 */
	public TextField getToField() {
		return toField;
	}

	/**
	 * @return {@link #aboutField}
	 */
	public TextField getAboutField() {
		return aboutField;
	}

	/**
	 * @return {@link #textArea}
	 */
	public TextArea getTextArea() {
		return textArea;
	}

}
