/*
 * Receives the credentials typed into the login form when a login is triggered.
 */
package org.torvovan.vaadincomponents.login;

public interface LoginCallback {

	void onLogin(String userName, String password);

}
