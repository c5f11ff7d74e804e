/*
 * Drives a registration label and button from the current context, picking one of four states in a
 * fixed order: already approved, pending, not logged in, or free to register. Pending means the
 * context's user groups include the portal top survey's "pending" group, or a registration click
 * has already happened in this controller. In the free-to-register state, refreshView loads the
 * portal top survey so its title can go into the description. It then binds a click listener that
 * adds the user to that survey's pending group, sets the registered flag and refreshes. That
 * refresh routes the next refreshView into the pending branch.
 */
package org.torvovan.vaadincomponents.registration;

import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.AccessRestrictions;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;
import de.lordarel.vaadincomponents.Messages;

import java.text.MessageFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class RegistrationController extends VaadinControllerImpl<RegistrationView> {

	/**
	 * Created with the controller, and getView returns this same instance, so every refreshView
	 * reconfigures the same label and button.
	 */
	private RegistrationView view = new RegistrationView();

	@Autowired
	private UserGroupModel userGroupModel;

	@Override
	public RegistrationView getView() {
		return view;
	}

	@Override
	protected void initView() {
	}

	/**
	 * Set only by the click listener and never reset here; it keeps the pending state showing
	 * after a click without relying on the context's group list.
	 */
	private boolean registered = false;

	private boolean isNotLoggedIn(final FloraDbContext context) {
		return context.getUser() == null;
	}

	/**
	 * Builds the pending group name from the portal top survey id and compares each group's name
	 * with it by equals. It returns false when the user has no groups.
	 */
	protected boolean isPending(final FloraDbContext context) {
		for (final UserGroup userGroupImpl : context.getUserGroups()) {
			if (userGroupImpl.getName().equals(AccessRestrictions.createGroupName(context.getPortalTopSurveyId(), "pending"))) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent) {
		if (getContext().isApproved()) {
			this.view.getRegistrationLabel().setValue(Messages.getString("RegistrationController.AllreadyApprovedDescription"));
			this.view.getRegistrationButton().setEnabled(false);
			this.view.getRegistrationButton().setCaption(Messages.getString("RegistrationController.AllreadyApproved"));
		} else if (isPending(getContext()) || this.registered) {
			this.view.getRegistrationLabel().setValue(Messages.getString("RegistrationController.PendingDescription"));
			this.view.getRegistrationButton().setEnabled(false);
			this.view.getRegistrationButton().setCaption(Messages.getString("RegistrationController.Pending"));
		} else if (isNotLoggedIn(getContext())) {
			this.view.getRegistrationLabel().setValue(Messages.getString("RegistrationController.NotLoggedInDescription"));
			this.view.getRegistrationButton().setEnabled(false);
			this.view.getRegistrationButton().setCaption(Messages.getString("RegistrationController.NotLoggedIn"));
		} else {
			// Loaded only in the free-to-register branch. The listener captures this survey, so a
			// click uses the survey loaded at this refresh.
			final Survey portalTopSurvey = this.floradbFacade.loadSurvey(getContext().getPortalTopSurveyId(), DataShareOption.NONE);

			// The survey title fills the first argument (index 0) of the localized pattern.
			this.view.getRegistrationLabel().setValue(new MessageFormat(Messages.getString("RegistrationController.AllowApproveDescription"))
					.format(new Object[] { portalTopSurvey.getTitle() }));
			this.view.getRegistrationButton().setImmediate(true);
			this.view.getRegistrationButton().setEnabled(true);
			this.view.getRegistrationButton().setCaption(Messages.getString("RegistrationController.AllowApprove"));
			// the listener of an earlier refresh goes first, so that one click adds the user once
			for (final Object listener : this.view.getRegistrationButton().getListeners(Button.ClickEvent.class)) {
				this.view.getRegistrationButton().removeClickListener((Button.ClickListener) listener);
			}
			this.view.getRegistrationButton().addClickListener(new Button.ClickListener() {

				@Override
				public void buttonClick(final Button.ClickEvent event) {
					// The button is switched to pending before the group call. refresh() then
					// redraws, and registered sends it into the pending branch.
					RegistrationController.this.view.getRegistrationButton().setCaption(Messages.getString("RegistrationController.Pending"));
					RegistrationController.this.view.getRegistrationButton().setEnabled(false);
					RegistrationController.this.userGroupModel.addUserToGroup(map(RegistrationController.this.getContext().getUser()),
							new UserGroupImpl(AccessRestrictions.createGroupName(portalTopSurvey, "pending")));
					RegistrationController.this.registered = true;
					RegistrationController.this.refresh();
				}

				// Copies the user id and the person's email, first and last name into a new
				// UserInfoImpl. The user and its person must be non-null.
				private UserInfo map(final User user) {
					final UserInfo userInfoImpl = new UserInfoImpl();
					userInfoImpl.setIndiciaUserId(user.getId());
					userInfoImpl.setEmail(user.getPerson().getEmail());
					userInfoImpl.setFirstName(user.getPerson().getFirstName());
					userInfoImpl.setLastName(user.getPerson().getLastName());
					return userInfoImpl;

				}
			});
		}
	}

}
