/*
 * A form with three password fields: old password, new password and a repeat of the new password.
 * The repeat field is checked against the new field's current value. The old-password check comes
 * from the controller through addOldPasswordValidator. Captions are set per locale in
 * updateStrings. setPasswordError puts rule errors on the new-password field.
 */
package org.torvovan.vaadincomponents.profile.password.change;

import com.vaadin.server.UserError;
import com.vaadin.ui.PasswordField;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.form.LordaRelForm;

import java.util.Locale;

import org.torvovan.vaadincomponents.profile.password.PasswordMatchValidator;
import org.torvovan.vaadincomponents.profile.password.PasswordValidator;

public class ChangePasswordViewImpl extends LordaRelForm<ChangePasswordModel> {

	private PasswordField oldPassword = new PasswordField();
	private PasswordField newPassword = new PasswordField();
	private PasswordField newPassword2 = new PasswordField();

	@Override
	protected void initFields() {

		// The style names let CSS and UI tests target each password field separately.
		oldPassword.addStyleName("old-password");
		newPassword.addStyleName("new-password");
		newPassword2.addStyleName("new-password-repeat");

		// The repeat field compares against the new field's live value, so new "x1" with repeat
		// "x2" fails with the PasswordsDontMatch message.
		newPassword2.addValidator(new PasswordMatchValidator(newPassword));

		addComponents(oldPassword, newPassword, newPassword2);

	}

	/**
	 * Each call adds one more validator, and an existing one is not replaced.
	 */
	public void addOldPasswordValidator(PasswordValidator passwordValidator) {
		oldPassword.addValidator(passwordValidator);
	}

	@Override
	protected void updateStrings(Locale locale) {

		oldPassword.setCaption(Messages.getString("Caption.oldPassword", locale));
		newPassword.setCaption(Messages.getString("Caption.newPassword", locale));
		newPassword2.setCaption(Messages.getString("Caption.newPassword2", locale));

	}

	@Override
	protected String getMessagePrefix() {
		return "ChangePasswordView";
	}

	@Override
	protected String getStylePrefix() {
		return "change-password";
	}

	/**
	 * The error goes on the new-password field; passing null removes an earlier error.
	 */
	public void setPasswordError(UserError componentError) {
		newPassword.setComponentError(componentError);

	}

}
