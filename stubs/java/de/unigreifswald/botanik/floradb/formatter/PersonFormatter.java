/*
 * Stand-in for the floradb backend (not available): a user as "first last <email>", a person as
 * "first last".
 */
package de.unigreifswald.botanik.floradb.formatter;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.UserInfo;

public final class PersonFormatter {

	private PersonFormatter() {
	}

	public static String format(UserInfo userInfo) {
		return userInfo.getFirstName() + " " + userInfo.getLastName() + " <" + userInfo.getEmail() + ">";
	}

	public static String format(Person person) {
		return person.getFirstName() + " " + person.getLastName();
	}
}
