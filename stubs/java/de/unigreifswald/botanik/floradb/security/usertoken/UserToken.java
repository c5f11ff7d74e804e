/*
 * Stand-in for the floradb backend (not available): a one-time hash that lets the user with this
 * e-mail address set a password.
 */
package de.unigreifswald.botanik.floradb.security.usertoken;

import java.io.Serializable;

public class UserToken implements Serializable {

	private final String email;
	private final String hash;

	public UserToken(String email, String hash) {
		this.email = email;
		this.hash = hash;
	}

	public String getEmail() {
		return email;
	}

	public String getHash() {
		return hash;
	}
}
