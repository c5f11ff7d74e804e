/*
 * Splits a person name into first and last name according to a NameFormat: at the first comma for
 * LASTNAME_COMMA_FIRSTNAME, at the first space for FIRSTNAME_LASTNAME.
 */
package org.torvovan.vaadincomponents.floraimport;

public class NameSplitter {

	/**
	 * Without a separator the first name is "". Example: "X, Y" gives "Y"; "X Y Z" gives "X".
	 */
	public static String getFirstName(String nameString, NameFormat nameFormat) {

		switch (nameFormat) {
		case LASTNAME_COMMA_FIRSTNAME:
			int i = nameString.indexOf(",");
			if (i >= 0) {
				return nameString.substring(i + 1).trim();
			}
			return "";

		case FIRSTNAME_LASTNAME:
			i = nameString.indexOf(" ");
			if (i >= 0) {
				return nameString.substring(0, i);
			}
			return "";

		default:
			throw new IllegalArgumentException("Unknown NameFormat: " + nameFormat);

		}

	}

	/**
	 * Without a separator the whole string is the last name. Example: "X Y Z" gives "Y Z"; in "X ,
	 * Y" the comma part is not trimmed and gives "X ".
	 */
	public static String getLastName(String unformatedName, NameFormat nameFormat) {

		switch (nameFormat) {
		case LASTNAME_COMMA_FIRSTNAME:
			int i = unformatedName.indexOf(",");
			if (i >= 0) {
				return unformatedName.substring(0, i);
			}
			return unformatedName;

		case FIRSTNAME_LASTNAME:
			i = unformatedName.indexOf(" ");
			if (i >= 0) {
				return unformatedName.substring(i).trim();
			}
			return unformatedName.trim();

		default:
			throw new IllegalArgumentException("Unknown NameFormat: " + nameFormat);

		}
	}

}
