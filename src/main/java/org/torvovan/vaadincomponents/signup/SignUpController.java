package org.torvovan.vaadincomponents.signup;

import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * Controller class to be able to create a new user.
 *
 */
public class SignUpController extends VaadinControllerImpl<SignUpView> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SignUpController.class);

    private SignUpView signUpView = new SignUpView();

    /**
     * Once the captcha has passed, it stays passed until a user is signed up. After a failed
     * createNewUser the user can submit again without a new captcha, because the captcha has
     * already been removed from the view; the next sign-up needs a new one.
     */
    private boolean captchaSolvedBefore = false;

    @Override
    public SignUpView getView() {
        return signUpView;
    }

    @Override
    protected void initView() {
        signUpView.getSignUpButton().addClickListener((Button.ClickListener & Serializable) event -> {

            // The email is read here only for validation. createNewUser reads the field again.
            String email = signUpView.getEmail().getValue();

            // If validation fails, the handler returns before the captcha is checked or a user is
            // created.
            if (!validateEmail(email)) {
                return;
            }

            // The captcha is checked only after the email passes validation.
            if (isCaptchaSolved()) {
                try {
                    floradbFacade.createNewUser(
                            signUpView.getFirstName().getValue(),
                            signUpView.getLastName().getValue(),
                            signUpView.getEmail().getValue(),
                            signUpView.getStreet().getValue(),
                            signUpView.getZip().getValue(),
                            signUpView.getCity().getValue(),
                            signUpView.getPhone().getValue(),
                            signUpView.getMobile().getValue(),
                            signUpView.getOrganization().getValue());
                } catch (FloradbException floradbException) {
                    // Only the duplicate-email code gets its own message. Other FloradbExceptions
                    // are shown as a general error and, unlike other exceptions, are not logged.
                    if (FloradbError.AUTHENTICATION_EMAIL_ALLREADY_USED.equals(floradbException.getErrorCode())) {
                        error("Email-Adresse bereits registriert", "Ihr Email-Adresse ist bereits im System hinterlegt. "
                                + "<br/>Sollten Sie Ihr Passwort vergessen haben, so können"
                                + " Sie es mit Hilfe der \"Passwort vergessen\" Funktion zurücksetzen. ");
                    } else {
                        error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
                    }

                    return;
                } catch (Exception exception) {
                    LOGGER.error("Failure registering new user", exception);
                    error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
                    return;

                }
                // This is reached only when createNewUser returned without throwing. Every catch
                // branch returns.
                captchaSolvedBefore = false;
                signUpView.showCaptcha();
                notify(
                        Messages.getString("SignUpController.noteHeading"),
                        Messages.getString("SignUpController.noteText"));
                getRefreshCallback().navigate(null, new NavigationEvent(NavigationTarget.HOME));

            } else {
                // The heading alone carries the message; the text is null.
                error(
                        Messages.getString("SignUpController.noteCaptcha"),
                        null);
            }

        });

    }

    /**
     * If captcha has been solved or if it has not been activated, then it
     * returns true.
     *
     * @return whether the captcha counts as solved
     */
    protected boolean isCaptchaSolved() {
        if (captchaSolvedBefore) {
            return true;
        }

        // The view is asked again only until it reports success once.
        captchaSolvedBefore = signUpView.isCaptchaSolved();

        if (captchaSolvedBefore) {
            // After success the widget is removed, so it is not validated again.
            signUpView.hideCaptcha();
        }

        return captchaSolvedBefore;
    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {
        // view needs no refresh

    }

    protected void setSignUpView(SignUpView signUpView) {
        this.signUpView = signUpView;
    }

}
