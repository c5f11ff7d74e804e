/*
 * Pairs a user with one group so the approval table can use each pairing as its row key. The group
 * name is expected in the form "<surveyId>_<suffix>".
 */
package org.torvovan.vaadincomponents.approval;

import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserInfo;

public class UserInfoUserGroup {
  private UserInfo userInfoImpl;
  private UserGroup userGroupImpl;

  public UserInfoUserGroup(UserInfo userInfoImpl, UserGroup userGroupImpl) {
    super();
    this.userInfoImpl = userInfoImpl;
    this.userGroupImpl = userGroupImpl;
  }

  public UserInfo getUserInfoImpl() {
    return userInfoImpl;
  }

  public void setUserInfoImpl(UserInfo userInfoImpl) {
    this.userInfoImpl = userInfoImpl;
  }

  public UserGroup getUserGroupImpl() {
    return userGroupImpl;
  }

  public void setUserGroupImpl(UserGroup userGroupImpl) {
    this.userGroupImpl = userGroupImpl;
  }

  /**
   * Returns the text before the first underscore, so "42_pending" gives "42". A name without an
   * underscore makes indexOf return -1, and substring then throws.
   */
  public String getUserGroupSurveyId() {
    return userGroupImpl.getName().substring(0, userGroupImpl.getName().indexOf("_"));
  }

}
