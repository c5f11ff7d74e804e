/*
 * Plain stand-in for the floradb backend's mail sending (no mail server here): each mail, with the
 * link that lets its receiver set a password, is written to the log.
 */
package de.unigreifswald.botanik.floradb.notification;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

import de.unigreifswald.botanik.floradb.security.usertoken.UserToken;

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
}
