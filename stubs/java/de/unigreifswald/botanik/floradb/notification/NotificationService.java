/*
 * Plain stand-in for the floradb backend's mail sending (no mail server here): each mail, with the
 * link that lets its receiver set a password, or the mail of one user to another, is written to
 * the log.
 */
package de.unigreifswald.botanik.floradb.notification;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

import de.unigreifswald.botanik.floradb.security.usertoken.UserToken;
import de.unigreifswald.botanik.floradb.types.EmailMessage;

public class NotificationService {

	private static final Logger LOGGER = Logger.getLogger(NotificationService.class);

	private final String passwordLinkPattern;

	/**
	 * @param passwordLinkPattern
	 *            the link to the screen that takes the hash, with {0} for the hash
	 */
	public NotificationService(String passwordLinkPattern) {
		this.passwordLinkPattern = passwordLinkPattern;
	}

	/**
	 * Sends the mail with the link of the token; nothing for no token.
	 */
	public void newToken(UserToken token) {
		if (token != null) {
			LOGGER.info("Mail an " + token.getEmail() + ": Bitte setzen Sie Ihr Passwort unter "
					+ MessageFormat.format(passwordLinkPattern, token.getHash()));
		}
	}

	/**
	 * Sends the mail of one user to another.
	 */
	public void send(EmailMessage message) {
		LOGGER.info("Mail an " + message.getTo() + " von " + message.getFrom() + ": " + message.getSubject() + "\n" + message.getText());
	}
}
