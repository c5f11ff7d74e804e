/*
 * Stand-in for the floradb backend (not available): a mail from one address to another.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class EmailMessage implements Serializable {

	private final String to;
	private final String from;
	private final String subject;
	private final String text;

	public EmailMessage(String to, String from, String subject, String text) {
		this.to = to;
		this.from = from;
		this.subject = subject;
		this.text = text;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}
}
