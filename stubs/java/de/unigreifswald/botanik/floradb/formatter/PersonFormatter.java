/*
 * Stand-in for the floradb backend (not available): a user as "first last <email>".
 */
package de.unigreifswald.botanik.floradb.formatter;

import de.unigreifswald.botanik.floradb.types.UserInfo;

public final class PersonFormatter {

	private PersonFormatter() {
	}

	public static String format(UserInfo userInfo) {
		return userInfo.getFirstName() + " " + userInfo.getLastName() + " <" + userInfo.getEmail() + ">";
	}
}
