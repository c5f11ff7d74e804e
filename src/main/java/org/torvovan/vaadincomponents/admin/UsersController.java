/*
 * Backs an admin screen that lists users in a table, lets an administrator grant fixed roles to or
 * delete each listed user, and creates new users from three form fields. The view is created once
 * with the controller and kept in a field. initView wires column headers, a generated per-row
 * button column and the create-user listener. refreshView rebuilds the table's data from the user
 * model. Each action that changes data (grant role, delete, create) calls refreshView(false)
 * afterwards, so the table shows the new state. Admin rights come from the current context's user
 * groups, checked by isAnAdmin.
 */
package org.torvovan.vaadincomponents.admin;

import com.vaadin.data.Item;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.model.UserService;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class UsersController extends VaadinControllerImpl<UsersView> {

  private UsersView view = new UsersView();

  @Autowired
  private UserGroupModel userGroupModel;

  @Autowired
  private UserService userService;

  @Override
  public UsersView getView() {
    return view;
  }

  @Override
  protected void initView() {

    view.getApprovalTable().setColumnHeader("firstName", Messages.getString("Caption.firstName"));
    view.getApprovalTable().setColumnHeader("lastName", Messages.getString("Caption.lastName"));
    view.getApprovalTable().setColumnHeader("email", Messages.getString("Caption.email"));
    view.getApprovalTable().setColumnHeader("userGroup", Messages.getString("Caption.userGroups"));

    // The generated column has no container property; its cells are built on render, so the
    // buttons follow whichever data refreshView last loaded.
    view.getApprovalTable().addGeneratedColumn("addRole", new Table.ColumnGenerator() {

      @Override
      public Object generateCell(Table source, final Object itemId, Object columnId) {
        // The cast holds because refreshView adds each item to the container with the UserInfo
        // object itself as the item id.
        final UserInfo info = ((UserInfo)itemId);
        VerticalLayout layout = new VerticalLayout();
        // Non-admins get an empty layout, so the column exists for everyone but shows no actions.
        if(isAnAdmin(getContext().getUserGroups())) {

          // Each grant button is offered only when this row's group list does not already contain
          // that role name, so a granted role's button disappears after the refresh in addRole.
          if(!info.getUserGroups().contains("quarasek_editor")) {
            Button addQuarasekButton = new Button("Quarasek hinzufügen");
            addQuarasekButton.addClickListener(new Button.ClickListener() {

              @Override
              public void buttonClick(ClickEvent event) {
                addRole(info, "quarasek_editor");
              }
            });
            layout.addComponent(addQuarasekButton);
          }
          if(!info.getUserGroups().contains("tv2uploader")) {
            Button addTv2UploadButton = new Button("TV2 Upload hinzufügen");
            addTv2UploadButton.addClickListener(new Button.ClickListener() {

              @Override
              public void buttonClick(ClickEvent event) {
                addRole(info, "tv2uploader");
              }
            });
            layout.addComponent(addTv2UploadButton);
          }
          if(!info.getUserGroups().contains("4275_admin")) {
            Button addAdminButton = new Button("Lordarel Admin hinzufügen");
            addAdminButton.addClickListener(new Button.ClickListener() {

              @Override
              public void buttonClick(ClickEvent event) {
                addRole(info, "4275_admin");
              }
            });
            layout.addComponent(addAdminButton);
          }
          if(!info.getUserGroups().contains("eva_cart_creator")) {
            Button addEvaButton = new Button("EVA hinzufügen");
            addEvaButton.addClickListener(new Button.ClickListener() {

              @Override
              public void buttonClick(ClickEvent event) {
                addRole(info, "eva_cart_creator");
              }
            });
            layout.addComponent(addEvaButton);
          }
          // The delete button is always added for admins, after any grant buttons.
          Button deleteUserButton = new Button("Benutzer löschen");
          deleteUserButton.addClickListener(new Button.ClickListener() {

            @Override
            public void buttonClick(ClickEvent event) {
              delete(info);
            }

            // Deletes through the model and then reloads the table so the removed row disappears.
            private void delete(UserInfo info) {
              userGroupModel.deleteUser(info);
              refreshView(false);
            }
          });
          layout.addComponent(deleteUserButton);
        }
        return layout;
      }
    });

    view.getCreateUserButton().addClickListener(new Button.ClickListener() {

      @Override
      public void buttonClick(ClickEvent event) {

        String email = view.getEmail().getValue();
        String firstName = view.getFirstName().getValue();
        String lastName = view.getLastName().getValue();
        // Any failure returns early, before the form is cleared, so the entered values stay for
        // correction.
        try {
          // Only name and email are passed. The remaining arguments of the facade call are null.
          UserInfo userInfo = getFloradbFacade()
              .createNewUser(firstName, lastName, email, null, null, null, null, null, null);
          notifyPopup("Neuer Benutzer angelegt", "Es wurd ein neuer Nutzer angelgt:<br/>"+StringEscapeUtils.escapeHtml(PersonFormatter.format(userInfo)));
        } catch(FloradbException e) {
          // A duplicate email gets its own message. Every other FloradbException and any other
          // exception get the same generic registration error.
          if(FloradbError.AUTHENTICATION_EMAIL_ALLREADY_USED.equals(e.getErrorCode())) {
            error("Email-Adresse bereits registriert",
                  "Ihr Email-Adresse ist bereits im System hinterlegt. <br/>Sollten Sie Ihr Passwort vergessen haben, so können Sie es mit Hilfe der \"Passwort vergessen\" Funktion zurücksetzen. ");
          } else {
            error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
          }
          return;
        } catch(Exception e) {
          error("Fehler", "Bei der Registrierung ist ein Fehler aufgetreten.");
          return;
        }
        UsersController.this.notify(Messages.getString("SignUpController.noteHeading"),
                  Messages.getString("SignUpController.noteText"));

        // Clearing the three fields after success readies the form for the next entry.
        view.getFirstName().setValue("");
        view.getLastName().setValue("");
        view.getEmail().setValue("");
        view.getApprovalTable().markAsDirtyRecursive();
        refreshView(false);
      }
    });

  }

  /**
   * Grants the role by building a group object from the raw role name. The refresh makes the
   * joined group text and the generated buttons reflect it.
   */
  public void addRole(UserInfo info, String role) {
    userGroupModel.addUserToGroup(info, new UserGroupImpl(role));
    refreshView(false);
  }

  @Override
  protected void refreshView(boolean fromNavigationEvent) {
    // Column widths are set again on every refresh, together with the new data source.
    view.getApprovalTable().setColumnWidth("email", 150);
    view.getApprovalTable().setColumnWidth("firstName", 100);
    view.getApprovalTable().setColumnWidth("lastName", 100);
    view.getApprovalTable().setColumnWidth("userGroup", 250);

    // A new container is built on each call instead of editing the old one, so removed users and
    // stale group lists vanish without item-by-item removal.
    IndexedContainer approvalContainer = new IndexedContainer();
    approvalContainer.addContainerProperty("email", String.class, null);
    approvalContainer.addContainerProperty("firstName", String.class, null);
    approvalContainer.addContainerProperty("lastName", String.class, null);
    approvalContainer.addContainerProperty("userGroup", String.class, null);
    view.getApprovalTable().setContainerDataSource(approvalContainer);

    // Users are loaded even for non-admins; only the table's visibility and the heading change.
    List<UserInfo> users = findUsers();

    boolean admin = isAnAdmin(getContext().getUserGroups());
    view.getApprovalTable().setVisible(admin);
    // The label shows the normal heading for admins and an access-restricted text otherwise.
    view.getApprovalLabel().setValue(Messages.getString(admin ? "UsersView.heading" : "AccessRestricted"));

    for(UserInfo user : users) {
      Item item = approvalContainer.addItem(user);
      item.getItemProperty("email").setValue(user.getEmail());
      item.getItemProperty("firstName").setValue(user.getFirstName());
      item.getItemProperty("lastName").setValue(user.getLastName());
      // Groups are shown as one comma-joined string, for example two groups become "a,b".
      item.getItemProperty("userGroup").setValue(StringUtils.join(user.getUserGroups(), ","));
    }
  }

  /**
   * A group counts as admin only if its name ends in "_admin" and the text before its first
   * underscore parses as an integer. For example, "12_admin" yields "12" and returns true, while
   * "site_admin" yields "site", throws NumberFormatException, and is skipped. With no matching
   * group, or an empty set, the result is false.
   */
  private boolean isAnAdmin(Set<UserGroup> userGroupImpls) {
    for(UserGroup userGroupImpl : userGroupImpls) {
      if(userGroupImpl.getName().endsWith("_admin")) {
        try {
          Integer.valueOf(userGroupImpl.getName().substring(0, userGroupImpl.getName().indexOf("_")));
          return true;
        } catch(NumberFormatException e) {
        }

      }
    }
    return false;
  }

  /**
   * Collecting into a HashSet drops duplicates under UserInfo's equality, and the returned list
   * follows set iteration order, not model order. On any exception an error notification is shown
   * and whatever was collected, usually nothing, is returned.
   */
  private List<UserInfo> findUsers() {
    Set<UserInfo> userInfos = new HashSet<UserInfo>();
    try {
      add(userInfos, userGroupModel.findAllUsers());
    } catch(Exception e) {
      error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.generalErrorText"));
    }
    return new ArrayList<UserInfo>(userInfos);
  }

  /**
   * Users whose first name is exactly "JUNIT" are left out of the listing.
   */
  private void add(Set<UserInfo> userInfos, List<UserInfo> foundUserInfos) {
    for(UserInfo userInfo : foundUserInfos) {
      if(!userInfo.getFirstName().equals("JUNIT"))
        userInfos.add(userInfo);
    }
  }

  /**
   * Gathers the numeric prefixes of the current user's "_admin" groups using the same parse rule
   * as isAnAdmin, for example "7_admin" gives 7. It then adds every child survey id the facade
   * reports for each of them. The children are buffered in a list because adding to the set while
   * iterating it would break the loop.
   */
  private Set<Integer> getAdminSurveyIds() {
    Set<Integer> directAdminSurveyIds = new HashSet<Integer>();
    for(UserGroup userGroupImpl : getContext().getUserGroups()) {
      if(userGroupImpl.getName().endsWith("_admin")) {
        try {
          directAdminSurveyIds.add(Integer.valueOf(userGroupImpl.getName().substring(0, userGroupImpl.getName().indexOf("_"))));
        } catch(NumberFormatException e) {
        }
      }
    }
    List<Integer> childSurveyIds = new ArrayList<Integer>();
    for(int surveyId : directAdminSurveyIds) {
      childSurveyIds.addAll(floradbFacade.findChildSurveyIds(surveyId));
    }
    directAdminSurveyIds.addAll(childSurveyIds);
    return directAdminSurveyIds;
  }

}
