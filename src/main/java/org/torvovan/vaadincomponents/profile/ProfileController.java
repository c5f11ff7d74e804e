/*
 * Binds one UserInfo bean to the form of ProfileView and handles its commit and cancel buttons.
 * Each refreshView wraps the current userInfo in a new BeanItem and shows nine of its properties.
 * Commit saves the bean through userGroupModel, then notifies and runs the refresh callbacks.
 * Cancel only notifies and refreshes. Until loadUserInfo or setUserInfo is called, an empty
 * UserInfoImpl is shown.
 */
package org.torvovan.vaadincomponents.profile;

import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class ProfileController extends VaadinControllerImpl<ProfileView> {

    private ProfileView view = new ProfileView();

    private UserInfo userInfo = new UserInfoImpl();

    @Autowired
    private UserGroupModel userGroupModel;

    @Override
    public ProfileView getView() {
        return view;
    }

    @Override
    protected void initView() {

        // Saves whatever UserInfo instance is in the field when the click happens. The
        // notification and the refresh callbacks run only after updateUser returns; if it throws,
        // neither runs.
        view.getCommit().addClickListener((Button.ClickListener & Serializable) event -> {
            userGroupModel.updateUser(userInfo);
            notify(Messages.getString("ProfileController.noteSaved"), null);
            refreshCallbacks();
        });

        view.getCancel().addClickListener((Button.ClickListener & Serializable) event -> {
            notify(Messages.getString("ProfileController.noteNotSaved"), null);
            refreshCallbacks();
        });
    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {

        // A new BeanItem on every refresh makes the form follow the current userInfo, which
        // loadUserInfo or setUserInfo may have replaced since the last refresh.
        final BeanItem<UserInfo> beanItem = new BeanItem<UserInfo>(userInfo);

        // These names must match UserInfo bean properties. Only the listed properties get form
        // fields, and ProfileFormFieldFactory decides from these names which fields are required.
        final List<String> visibleFields = new ArrayList<String>();
        visibleFields.add("email");
        visibleFields.add("firstName");
        visibleFields.add("lastName");
        visibleFields.add("street");
        visibleFields.add("zipCode");
        visibleFields.add("city");
        visibleFields.add("telephoneNumber");
        visibleFields.add("mobileNumber");
        visibleFields.add("organization");

        view.getForm().setItemDataSource(beanItem, visibleFields);
    }

    /**
     * Adds the same listener to both buttons, on top of the save and cancel listeners from
     * initView.
     */
    public void addButtonListener(final Button.ClickListener clickListener) {
        view.getCancel().addClickListener(clickListener);
        view.getCommit().addClickListener(clickListener);

    }

    /**
     * Replaces the bound bean. The form shows it only after the next refreshView.
     */
    public void loadUserInfo(String email) {
        userInfo = userGroupModel.getUserInfo(email);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;

    }

    public void setUserGroupModel(UserGroupModel userGroupModel) {
        this.userGroupModel = userGroupModel;
    }
}
