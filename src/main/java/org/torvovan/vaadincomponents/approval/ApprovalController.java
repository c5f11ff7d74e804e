/*
 * Lists users waiting for approval in surveys the current user administers, and lets the user
 * approve each one. Group names carry a survey id before the first underscore and a suffix such as
 * "_admin", "_pending" or "_approved". On each refresh, getAdminSurveyIds collects the ids from
 * the user's "_admin" groups plus their child surveys. findUsers then loads the members of every
 * "<id>_pending" group. Each row gets an apply button that moves that user from pending to
 * approved and refreshes. For non-admins the table is hidden and the label shows a
 * restricted-access message.
 */
package org.torvovan.vaadincomponents.approval;

import com.vaadin.data.Item;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class ApprovalController extends VaadinControllerImpl<ApprovalView> {

  public ApprovalController() {
    super();
  }

  private ApprovalView view = new ApprovalView();

  @Autowired
  private UserGroupModel userGroupModel;

  @Override
  public ApprovalView getView() {
    return view;
  }

  @Override
  protected void initView() {

    view.getApprovalTable().setColumnHeader("approve", "");
    view.getApprovalTable().setColumnHeader("firstName", Messages.getString("Caption.firstName"));
    view.getApprovalTable().setColumnHeader("lastName", Messages.getString("Caption.lastName"));
    view.getApprovalTable().setColumnHeader("email", Messages.getString("Caption.email"));
    view.getApprovalTable().setColumnHeader("userGroup", Messages.getString("Caption.project"));

  }

  @Override
  protected void refreshView(boolean fromNavigationEvent) {

    // A new container on every refresh drops stale rows, such as users approved since the last
    // refresh.
    IndexedContainer approvalContainer = new IndexedContainer();
    approvalContainer.addContainerProperty("approve", Button.class, null);
    approvalContainer.addContainerProperty("email", String.class, null);
    approvalContainer.addContainerProperty("firstName", String.class, null);
    approvalContainer.addContainerProperty("lastName", String.class, null);
    approvalContainer.addContainerProperty("userGroup", String.class, null);
    view.getApprovalTable().setContainerDataSource(approvalContainer);

    // TODO search recursive
    List<UserInfoUserGroup> users = findUsers();

    // This uses the same name test as getAdminSurveyIds, so the table shows only when at least one
    // admin survey id exists.
    boolean admin = isAnAdmin(getContext().getUserGroups());
    view.getApprovalTable().setVisible(admin);
    view.getApprovalLabel().setValue(Messages.getString(admin ? "ApprovalView.heading" : "AccessRestricted"));

    for (UserInfoUserGroup user : users) {
      // The pairing object itself is the item id, so a user pending in two surveys gets two rows.
      Item item = approvalContainer.addItem(user);

      Button approveButton = new Button(Messages.getString("Button.apply"));
      approveButton.addClickListener(new Button.ClickListener() {

        @Override
        public void buttonClick(Button.ClickEvent event) {
          approve(user);
        }

        private void approve(UserInfoUserGroup user) {

          // For survey id "42", the user leaves "42_pending" and joins "42_approved". The refresh
          // then rebuilds the table without that row.
          userGroupModel.removeUserFromGroup(user.getUserInfoImpl(), new UserGroupImpl(user.getUserGroupSurveyId() + "_pending"));
          userGroupModel.addUserToGroup(user.getUserInfoImpl(), new UserGroupImpl(user.getUserGroupSurveyId() + "_approved"));
          refresh();
        }

      });

      item.getItemProperty("email").setValue(user.getUserInfoImpl().getEmail());
      item.getItemProperty("firstName").setValue(user.getUserInfoImpl().getFirstName());
      item.getItemProperty("lastName").setValue(user.getUserInfoImpl().getLastName());
      // The id string is parsed back to an integer to load the survey title for the project
      // column. findUsers builds groups only from integer ids, so the parse succeeds.
      item.getItemProperty("userGroup").setValue(floradbFacade.loadSurvey(Integer.valueOf(user.getUserGroupSurveyId()), DataShareOption.NONE).getTitle());
      item.getItemProperty("approve").setValue(approveButton);

    }

  }

  /**
   * Returns true at the first group whose name ends in "_admin" and whose text before the first
   * underscore parses as an integer. For example, "42_admin" gives true, while "site_admin" is
   * skipped. An empty set gives false.
   */
  private boolean isAnAdmin(Set<UserGroup> userGroupImpls) {

    for (UserGroup userGroupImpl : userGroupImpls) {

      if (userGroupImpl.getName().endsWith("_admin")) {

        try {
          Integer.valueOf(userGroupImpl.getName().substring(0, userGroupImpl.getName().indexOf("_")));
          // a survey id shall be at this position
          return true;
        } catch (NumberFormatException e) {
          // there was no numeric value
          continue;
        }

      }
    }

    return false;
  }

  /**
   * A failure while loading one survey's pending group skips only that survey. An empty id set
   * gives an empty list.
   */
  private List<UserInfoUserGroup> findUsers() {
    List<UserInfoUserGroup> userInfoGroups = new ArrayList<UserInfoUserGroup>();
    Set<Integer> adminSurveyIds = getAdminSurveyIds();

    for (int surveyId : adminSurveyIds) {
      try {
        List<UserInfo> users = userGroupModel.findUsersByUserGroup(new UserGroupImpl("" + surveyId + "_pending"));
        for (UserInfo user : users) {
          userInfoGroups.add(new UserInfoUserGroup(user, new UserGroupImpl("" + surveyId + "_pending")));
        }

      } catch (Exception e) {
        continue;
      }

    }
    return userInfoGroups;
  }

  /**
   * The set keeps each survey id once, even when a survey is both a direct admin survey and a
   * child of another.
   */
  private Set<Integer> getAdminSurveyIds() {

    Set<Integer> directAdminSurveyIds = new HashSet<>();
    for (UserGroup userGroupImpl : getContext().getUserGroups()) {

      if (userGroupImpl.getName().endsWith("_admin")) {

        try {
          directAdminSurveyIds.add(Integer.valueOf(userGroupImpl.getName().substring(0, userGroupImpl.getName().indexOf("_"))));
        } catch (NumberFormatException e) {
          // there was no numeric value
          continue;
        }

      }
    }
    // find child surveys of chosen
    List<Integer> childSurveyIds = new ArrayList<Integer>();
    // Child ids are gathered in a separate list and merged after the loop, because adding to the
    // set while iterating it would throw ConcurrentModificationException.
    for (int surveyId : directAdminSurveyIds) {
      childSurveyIds.addAll(floradbFacade.findChildSurveyIds(surveyId));
    }
    directAdminSurveyIds.addAll(childSurveyIds);

    return directAdminSurveyIds;
  }

}
