/*
 * Handles login for restricted areas. initView registers the controller as the LoginUserView
 * callback and gives the view the URL fragment for the reset-password page. onLogin authenticates
 * the credentials through the user-group model. On success it loads the user info, the user record
 * and the groups, stores them in the context, and navigates. The target is a one-time redirect
 * kept in the Vaadin session, or home if none is set. When authentication fails, an error note is
 * shown and the context is left unchanged.
 */
package org.torvovan.vaadincomponents.login;

import com.vaadin.ui.UI;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.model.UserService;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.user.tag.TagRepository;
import de.unigreifswald.botanik.floradb.user.tag.UserTag;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * Controller responsible for unlocking restricted application areas.
 *
 */
public class LoginController extends VaadinControllerImpl<LoginUserView>
		implements LoginCallback {

	/**
	 * Session attribute key: code that stores a fragment under it before sending the user to login
	 * gets that target after the next successful login.
	 */
	public static final String REDIRECT_AFTER_LOGIN = "REDIRECT_AFTER_LOGIN";
	private LoginUserView loginView = new LoginUserView();
	@Autowired
	private UserGroupModel userGroupModel;
	@Autowired
	private UserService userService;
	@Autowired
	private TagRepository userTagController;

	private static final Logger LOGGER = Logger
			.getLogger(LoginController.class);
	
	public LoginController() {
		super();
	}

	@Override
	public LoginUserView getView() {
		return loginView;
	}

	@Override
	protected void initView() {
		loginView.setLoginCallback(this);
		loginView.setPasswordResetFragment(
				getRefreshCallback().toUrlFragment(this, NavigationEvent.RESET_PASSWORD));
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
	}

	@Override
	public void onLogin(String userName, String password) {
		if (userGroupModel.isAuthentic(userName, password)) {
			UserInfo userInfo = userGroupModel.getUserInfo(userName);
			int userId = userService.getUserId(new HashMap<>(),
					userInfo.getFirstName(), userInfo.getLastName(),
					userInfo.getEmail());
			User user = userService.getUser(userId);
			List<UserGroup> userGroups = userGroupModel
					.findUserGroups(userInfo);
			getContext().setLoggedIn(true);
			getContext().setUser(user);
			// The groups are copied into a HashSet, so duplicates returned by findUserGroups
			// collapse into one entry.
			getContext().setUserGroups(new HashSet<UserGroup>(userGroups));
			getContext().setUserInfo(userInfo);
			// The terms-of-use flag comes from a tag stored on the user, not from the user record.
			getContext().setTermsOfUseAgreed(
					userTagController.isSet(userInfo, UserTag.TOU_BB_ACCEPTED));
			if (UI.getCurrent().getSession()
					.getAttribute(REDIRECT_AFTER_LOGIN) != null) {
				String redirectTarget = (String) UI.getCurrent().getSession()
						.getAttribute(REDIRECT_AFTER_LOGIN);
				// The attribute is cleared before navigating, so the redirect is used only once
				// and later logins go home.
				UI.getCurrent().getSession().setAttribute(REDIRECT_AFTER_LOGIN,
						null);
				getRefreshCallback().navigate(this, redirectTarget);
				// Registered callbacks are refreshed after navigation, so views see the new
				// logged-in context.
				refreshCallbacks();
			} else {
				getRefreshCallback().navigate(this, NavigationEvent.HOME);
				refreshCallbacks();
			}

		} else {
			error(Messages.getString("LoginController.noteHeading"),
					Messages.getString("LoginController.noteText"));
		}

	}

	/**
	 * Replaces the autowired model, for example so a controller can be given a different model
	 * instance.
	 */
	public void setUserGroupModel(UserGroupModel userGroupModel) {
		this.userGroupModel = userGroupModel;
	}
}
