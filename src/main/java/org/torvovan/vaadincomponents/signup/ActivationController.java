/*
 * Activates a newly registered user from a hash in the URL path and sets the password they typed
 * twice. The click listener bound in initView calls onChangePassword, which checks that both
 * password fields match, then activates the user, sets the password and invalidates the hash, in
 * that order, before navigating to login. Password rule violations are shown to the user; other
 * failures are logged and shown as a general error.
 */
package org.torvovan.vaadincomponents.signup;

import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.security.password.PasswordRuleViolationException;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * Controller for the activation view, at which newly created users are
 * activated.
 *
 */
public class ActivationController extends VaadinControllerImpl<ActivationView> {

    private static final Logger LOGGER = Logger.getLogger(ActivationController.class);

    @Autowired
    private UserGroupModel userGroupModel;

    private ActivationView activationView = new ActivationView();

    /**
     * Holds the last activated user for logging; if activateByHash throws, it is null or left over
     * from an earlier attempt.
     */
    private UserInfo userInfo;

    @Override
    public ActivationView getView() {
        return activationView;
    }

    @Override
    protected void initView() {
        // The intersection cast makes the lambda serializable. The listener is bound only to the
        // view set at this time, so setActivationView must come before initView.
        activationView.getChangePasswordButton().addClickListener(
                (Button.ClickListener & Serializable)
                event -> onChangePassword());
    }

    protected void onChangePassword() {
        if (!StringUtils.equals(activationView.getPasswordOne(), activationView.getPasswordTwo())) {
            error(Messages.getString("ActivationController.noteIdenticalHeading"),
                    Messages.getString("ActivationController.noteIdenticalText"));
            return;
        }

        String hash = null;
        // With zero or several path parameters the hash stays null and the click does nothing.
        if (getUriParams().getPathParamters().length == 1) {
            hash = getUriParams().getPathParamters()[0];
        }

        if (StringUtils.isNotBlank(hash)) {
            try {
                userInfo = userGroupModel.activateByHash(hash);
                userGroupModel.setPassword(userInfo, activationView.getPasswordOne());
                // The hash is invalidated only after setPassword succeeds, so a password rule
                // violation leaves it usable for another try.
                userGroupModel.invalidateHash(hash);
                notify(
                        Messages.getString("ActivationController.noteSuccessHeading"),
                        Messages.getString("ActivationController.noteSuccessText"));
                getRefreshCallback().navigate(null, new NavigationEvent(NavigationTarget.LOGIN));
            } catch (PasswordRuleViolationException e) {
                StringBuffer sb = new StringBuffer();
                for (String message : e.getLocalizedMessages()) {
                    // Each message is followed by a break tag, so messages "a" and "b" give
                    // "a<br/>b<br/>".
                    sb.append(message).append("<br/>");
                }
                error(
                        Messages.getString("ActivationController.noteGeneralHeading"),
                        sb.toString());
            } catch (Exception e) {
                LOGGER.error("Error activating user:" + userInfo, e);
                error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.generalErrorText"));
            }
        }
    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {
        // not used

    }

    protected void setActivationView(ActivationView activationView) {
        this.activationView = activationView;
    }

    protected void setUserGroupModel(UserGroupModel userGroupModel) {
        this.userGroupModel = userGroupModel;
    }

}
