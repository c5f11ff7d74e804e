/*
 * Stand-in for the floradb backend (not available): the portal users of the accounts kept by the
 * UserGroupModel.
 */
package de.unigreifswald.botanik.floradb.model;

import java.util.Map;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;

public class UserService {

	private final UserGroupModel userGroupModel;

	public UserService(UserGroupModel userGroupModel) {
		this.userGroupModel = userGroupModel;
	}

	/**
	 * The id of the user with this e-mail address.
	 */
	public int getUserId(Map<?, ?> params, String firstName, String lastName, String email) {
		return ((UserInfoImpl) userGroupModel.getUserInfo(email)).getIndiciaUserId();
	}

	public User getUser(int id) {
		UserInfoImpl userInfo = userGroupModel.findById(id);
		return new User(id, new Person(id, userInfo.getFirstName(), userInfo.getLastName(), userInfo.getEmail()));
	}
}
