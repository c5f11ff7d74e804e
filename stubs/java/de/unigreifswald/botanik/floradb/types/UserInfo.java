/*
 * Stand-in for the floradb backend (not available): a user's account data; the groups are held
 * as their names.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.List;

public interface UserInfo {

	String getEmail();

	void setEmail(String email);

	String getFirstName();

	void setFirstName(String firstName);

	String getLastName();

	void setLastName(String lastName);

	int getIndiciaUserId();

	void setIndiciaUserId(int indiciaUserId);

	List<String> getUserGroups();
}
