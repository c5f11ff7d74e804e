/*
 * Stand-in for the LoginForm add-on (not served by Maven Central): a component that builds a user
 * name field, a password field and a login button through protected hooks, lets the subclass lay
 * them out and hands the entered values to login() when the button is clicked.
 */
package com.ejt.vaadin.loginform;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;

public abstract class LoginForm extends CustomComponent {

	protected TextField createUserNameField() {
		return new TextField(getUserNameFieldCaption());
	}

	protected PasswordField createPasswordField() {
		return new PasswordField(getPasswordFieldCaption());
	}

	protected Button createLoginButton() {
		return new Button(getLoginButtonCaption());
	}

	protected String getUserNameFieldCaption() {
		return "User name";
	}

	protected String getPasswordFieldCaption() {
		return "Password";
	}

	protected String getLoginButtonCaption() {
		return "Login";
	}

	protected abstract Component createContent(TextField userNameField, PasswordField passwordField, Button loginButton);

	protected abstract void login(String userName, String password);

	@Override
	public void attach() {
		if (getCompositionRoot() == null) {
			TextField userNameField = createUserNameField();
			PasswordField passwordField = createPasswordField();
			Button loginButton = createLoginButton();
			loginButton.addClickListener(event -> login(userNameField.getValue(), passwordField.getValue()));
			setCompositionRoot(createContent(userNameField, passwordField, loginButton));
		}
		super.attach();
	}
}
