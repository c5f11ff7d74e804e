/*
 * Stand-in for the floradb backend (not available): the password rules - at least eight
 * characters, with letters and digits.
 */
package de.unigreifswald.botanik.floradb.security.password;

import java.util.ArrayList;
import java.util.List;

public class PasswordRuleChecker {

	public void check(String password) throws PasswordRuleViolationException {
		String value = password == null ? "" : password;
		List<String> messages = new ArrayList<>();
		if (value.length() < 8) {
			messages.add("Das Passwort muss mindestens 8 Zeichen lang sein.");
		}
		if (!value.matches(".*\\p{L}.*")) {
			messages.add("Das Passwort muss Buchstaben enthalten.");
		}
		if (!value.matches(".*\\d.*")) {
			messages.add("Das Passwort muss Ziffern enthalten.");
		}
		if (!messages.isEmpty()) {
			throw new PasswordRuleViolationException(messages);
		}
	}
}
