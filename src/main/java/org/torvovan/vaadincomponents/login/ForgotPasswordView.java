/*
 * Builds the reset-password form: an email text field, a reset button that also fires on Enter,
 * and an HTML help text. These sit in a 400px panel centred inside a full-size horizontal layout.
 * The controller reaches the button and field through the getters, adding its listener and reading
 * the typed address.
 */
package org.torvovan.vaadincomponents.login;

import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

public class ForgotPasswordView extends CustomComponent {

    private Button   resetPasswordButton;
    private TextField  emailField;
    private Label        resetPasswordTextLabel;

    public ForgotPasswordView() {

        // The init calls must run before the layouts below are built, because the layout
        // constructors take the field references; calling them later would hand null components to
        // the layouts.
        initResetPasswordTextLabel();
        initEmailField();
        initResetPasswordButton();

        Panel panel = new Panel();
        // form
        FormLayout formLayout = new FormLayout(new Component[] { emailField });

        Label spacer = new Label();
        spacer.setWidth("3em");

        HorizontalLayout buttonLayout = new HorizontalLayout(
                 new Component[] { resetPasswordButton });

        // The "&nbsp;" label is rendered as HTML and only adds a blank line between the button row
        // and the help text.
        VerticalLayout mainLayout = new VerticalLayout(new Component[] {
                formLayout, buttonLayout, new Label("&nbsp;", ContentMode.HTML), resetPasswordTextLabel });

        // MarginInfo takes top, right, bottom, left, so the content gets margins on every side
        // except the top.
        mainLayout.setMargin(new MarginInfo(false, true, true, true));

        panel.setContent(mainLayout);
        panel.setWidth("400px");

        HorizontalLayout componentLayout = new HorizontalLayout(new Component[] { panel });
        // Centring only has an effect because setSizeFull gives this layout the whole available
        // area to centre the 400px panel in.
        componentLayout.setComponentAlignment(panel, Alignment.MIDDLE_CENTER);
        componentLayout.setSizeFull();
        // the root of the component composition
        setCompositionRoot(componentLayout);

    }
    
    public Button getResetPasswordButton() {
        return resetPasswordButton;
    }
    
    /**
     * Setting a new button here only replaces the reference; the button already placed in the
     * layout stays on screen and keeps its listeners.
     */
    public void setResetPasswordButton(Button resetPasswordButton) {
        this.resetPasswordButton = resetPasswordButton;
    }
    
    public TextField getEmailField() {
        return emailField;
    }
    
    public void setEmailField(TextField email) {
        this.emailField = email;
    }
    
    private void initResetPasswordTextLabel() {
        this.resetPasswordTextLabel = new Label();
        resetPasswordTextLabel.setImmediate(false);
        // HTML mode renders any markup in the localized help text instead of showing it literally.
        resetPasswordTextLabel.setContentMode(ContentMode.HTML);
        this.resetPasswordTextLabel.setValue(Messages.getString("ForgotPasswordController.text"));

    }

    private void initEmailField() {
        this.emailField = new TextField();
        emailField.setImmediate(false);
        // In Vaadin, a size of "-1px" means undefined, so the field is sized by its content.
        emailField.setWidth("-1px");
        emailField.setHeight("-1px");
        emailField.setInputPrompt(Messages.getString("Caption.email"));
        emailField.setCaption(Messages.getString("Caption.email"));
    }

    private void initResetPasswordButton() {
        this.resetPasswordButton = new Button();
        this.resetPasswordButton.setCaption(Messages.getString("Button.resetPassword"));
        this.resetPasswordButton.setImmediate(true);
        this.resetPasswordButton.setWidth("215px");
        this.resetPasswordButton.setHeight("-1px");
        // With Enter bound as the click shortcut, pressing Enter in the email field runs the same
        // listener as a button click, including the email check.
        this.resetPasswordButton.setClickShortcut(KeyCode.ENTER);

    }

}
