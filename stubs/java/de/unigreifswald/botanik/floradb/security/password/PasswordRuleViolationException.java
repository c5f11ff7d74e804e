/*
 * Stand-in for the floradb backend (not available): a password that breaks the password rules,
 * with one message per broken rule.
 */
package de.unigreifswald.botanik.floradb.security.password;

import java.util.List;

public class PasswordRuleViolationException extends Exception {

	private final List<String> messages;

	public PasswordRuleViolationException(List<String> messages) {
		super(String.join(" ", messages));
		this.messages = messages;
	}

	public Iterable<String> getLocalizedMessages() {
		return messages;
	}
}
