/*
 * Runs the change-password form. Each refresh loads the logged-in user, binds a new
 * ChangePasswordModel and adds an old-password validator for that user. Saving requires a valid
 * view, sets the new password through userGroupModel and navigates to the user's profile. A
 * PasswordRuleViolationException instead shows its messages as an HTML error on the new-password
 * field. Cancel navigates to the profile without saving.
 */
package org.torvovan.vaadincomponents.profile.password.change;

import com.vaadin.server.AbstractErrorMessage;
import com.vaadin.server.ErrorMessage;
import com.vaadin.server.UserError;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.security.password.PasswordRuleViolationException;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.viritin.form.AbstractForm;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.profile.password.PasswordValidator;

public class ChangePasswordController extends VaadinControllerImpl<ChangePasswordViewImpl> {

	private static final Logger LOGGER = Logger.getLogger(ChangePasswordController.class);

	private ChangePasswordViewImpl view = new ChangePasswordViewImpl();

	private UserInfo userInfo = new UserInfoImpl();

	private ChangePasswordModel changePasswordModel = new ChangePasswordModel();

	@Autowired
	private UserGroupModel userGroupModel;

	@Override
	public ChangePasswordViewImpl getView() {
		return view;
	}

	@Override
	protected void initView() {

		// The handler ignores the entity it receives and works on the changePasswordModel field,
		// which refreshView bound to the view.
		view.setSavedHandler((AbstractForm.SavedHandler<ChangePasswordModel> & Serializable) entity -> onSavePassword());
		view.setCanceldHandler(() -> getRefreshCallback().navigate(this, NavigationEvent.MY_POFILE));
	}

	protected void onSavePassword() {
		if (view.isValid()) {
			// Clears the rule messages of an earlier failed attempt before trying again.
			view.setPasswordError(null);
			LOGGER.info("User " + userInfo.getEmail() + " wants to change password");
			try {
				userGroupModel.setPassword(userInfo, changePasswordModel.getNewPassword());
				getRefreshCallback().navigate(this, NavigationEvent.MY_POFILE);
			} catch (PasswordRuleViolationException e) {

				// Each message is followed by a line break, so messages "a" and "b" become
				// "a<br/>b<br/>". The HTML content mode shows them as separate lines.
				final StringBuilder sb = new StringBuilder();
				for (String message : e.getLocalizedMessages()) {
					sb.append(message).append("<br/>");
				}

				final UserError componentError = new UserError(sb.toString(), AbstractErrorMessage.ContentMode.HTML,
						ErrorMessage.ErrorLevel.ERROR);
				view.setPasswordError(componentError);

			}
		}
	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent) {

		loadUserInfo(getContext().getUser().getPerson().getEmail());
		// A new model on every refresh stops passwords typed on an earlier visit from reappearing.
		changePasswordModel = new ChangePasswordModel();
		view.setEntity(changePasswordModel);
		// The validator is built after loadUserInfo, because PasswordValidator keeps the exact
		// UserInfo instance it is given.
		view.addOldPasswordValidator(new PasswordValidator(userGroupModel, userInfo));

	}

	public void loadUserInfo(String email) {
		userInfo = userGroupModel.getUserInfo(email);

	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setUserGroupModel(UserGroupModel userGroupModel) {
		this.userGroupModel = userGroupModel;
	}

	
	/**
	 * The save and cancel handlers are registered on the current view in initView, so a view set
	 * after that gets no handlers from this controller.
	 */
	protected void setView(ChangePasswordViewImpl view) {
		this.view = view;
	}
}
