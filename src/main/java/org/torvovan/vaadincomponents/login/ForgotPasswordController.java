/*
 * Wires the password-reset form to the backend. The controller builds one ForgotPasswordView in
 * its constructor and hands the same instance out through getView. In initView it attaches a click
 * listener to the reset button. That listener reads the email field and stops unless validateEmail
 * accepts the value. It then asks the user-group model to reset the password, passes the returned
 * token to the notification service, and shows a confirmation note. refreshView does nothing, so
 * the form keeps whatever was typed across navigation.
 */
package org.torvovan.vaadincomponents.login;

import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.notification.NotificationService;
import de.unigreifswald.botanik.floradb.security.usertoken.UserToken;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class ForgotPasswordController extends VaadinControllerImpl<ForgotPasswordView> {

    private ForgotPasswordView forgotPasswordView;

    @Autowired
    private NotificationService notificationService;
    @Autowired
    private UserGroupModel userGroupModel;

    public ForgotPasswordController() {
        this.forgotPasswordView = new ForgotPasswordView();
    }

    @Override
    public ForgotPasswordView getView() {
        return forgotPasswordView;
    }

    @Override
    protected void initView() {

        // The intersection cast makes the lambda Serializable, so the listener can be serialized
        // together with the Vaadin session.
        forgotPasswordView.getResetPasswordButton().addClickListener((Button.ClickListener & Serializable) event -> {
            if (!validateEmail(forgotPasswordView.getEmailField().getValue())) {
                return;
            }
            UserToken token = userGroupModel.resetPassword(forgotPasswordView.getEmailField().getValue());
            notificationService.newToken(token);
            // The note appears only after resetPassword and newToken have both returned; if either
            // throws, no confirmation is shown.
            notify(Messages.getString("ForgotPasswordController.noteHeading"), Messages.getString("ForgotPasswordController.noteText"));
        });

    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {
    }

}
