/*
 * A profile controller that always shows the logged-in user's own data, because it reloads that
 * user by e-mail before each refresh.
 */
package org.torvovan.vaadincomponents.profile;

public class MyProfileController extends ProfileController {

    @Override
    protected void refreshView(final boolean fromNavigationEvent) {
        loadUserInfo(getContext().getUser().getPerson().getEmail());
        super.refreshView(fromNavigationEvent);
    }

}
