/*
 * Customizes the add-on LoginForm. The create methods give the fields and the button fixed ids,
 * make both inputs required, take captions from Messages and bind Enter to login. createContent
 * arranges them in a 400px panel above an HTML forgot-password text. login forwards the
 * credentials to the registered LoginCallback. The forgot-password text is only filled in attach,
 * from the current locale and the stored fragment. A fragment set with setPasswordResetFragment
 * therefore appears only after the next attach.
 */
package org.torvovan.vaadincomponents.login;

import com.ejt.vaadin.loginform.LoginForm;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

public class LoginUserView extends LoginForm {

    private LoginCallback loginCallback;
    /**
     * Holds the fragment given to the forgot-password message; it stays empty until the controller
     * sets it.
     */
    private String        resetPasswordFragment = "";
    private Label         forgotPasswordText;

    public LoginUserView() {
        forgotPasswordText = new Label();
    }

    @Override
    protected TextField createUserNameField() {
        TextField username = super.createUserNameField();
        username.setRequired(true);
        // A fixed id makes the field addressable by that id in the browser page.
        username.setId("emailField");
        return username;
    }

    protected String getUserNameFieldCaption() {
        return Messages.getString("Caption.email");
    }

    protected String getPasswordFieldCaption() {
        return Messages.getString("Caption.password");
    }

    @Override
    protected PasswordField createPasswordField() {
        PasswordField password = super.createPasswordField();
        password.setRequired(true);
        password.setId("passwordField");
        return password;
    }

    @Override
    protected Button createLoginButton() {
        Button loginButton = super.createLoginButton();
        loginButton.setId("loginButton");
        loginButton.setClickShortcut(KeyCode.ENTER);
        return loginButton;
    }

    protected String getLoginButtonCaption() {
        return Messages.getString("Button.login");
    }

    /**
     * Receives the components built by the create methods above and returns the panel that holds
     * them.
     */
    protected Component createContent(TextField userNameField, PasswordField passwordField, Button loginButton) {

        Panel loginPanel = new Panel();
        // form
        FormLayout formLayout = new FormLayout();
        formLayout.addComponent(userNameField);
        formLayout.addComponent(passwordField);

        Label spacer = new Label();
        spacer.setWidth("3em");

        HorizontalLayout buttonLayout = new HorizontalLayout(new Component[] { loginButton });

        // HTML mode renders the markup in the localized forgot-password message rather than
        // escaping it.
        forgotPasswordText.setContentMode(ContentMode.HTML);
        VerticalLayout mainLayout = new VerticalLayout(new Component[] { formLayout, buttonLayout,
                new Label("&nbsp;", ContentMode.HTML), forgotPasswordText });
        // The margin order is top, right, bottom, left: margins on every side but the top.
        mainLayout.setMargin(new MarginInfo(false, true, true, true));
        loginPanel.setContent(mainLayout);
        loginPanel.setWidth("400px");
        return loginPanel;
    }

    protected void login(String userName, String password) {
        // Without a registered callback, a login attempt is silently ignored.
        if (loginCallback != null) {
            loginCallback.onLogin(userName, password);
        }

    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setPasswordResetFragment(String urlFragment) {
        this.resetPasswordFragment = urlFragment;
    }

    @Override
    public void attach() {
        // super.attach runs first so getLocale reflects the attached UI. The text is rebuilt on
        // every attach, picking up locale or fragment changes made since the last one.
        super.attach();
        forgotPasswordText
                .setValue(Messages.getString("LoginUserView.forgotPassword", getLocale(), resetPasswordFragment));
    }

}
