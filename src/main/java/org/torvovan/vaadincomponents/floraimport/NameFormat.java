/*
 * Orders of first and last name in a person cell; getMessageId prefixes each constant's key with
 * FloraImport.nameFormat. for message lookup.
 */
package org.torvovan.vaadincomponents.floraimport;

public enum NameFormat {

	FIRSTNAME_LASTNAME("FIRSTNAME_LASTNAME"),

	LASTNAME_COMMA_FIRSTNAME("LASTNAME_COMMA_FIRSTNAME");

	private final String messageId;

	private NameFormat(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return "FloraImport.nameFormat." + messageId;
	}

}
