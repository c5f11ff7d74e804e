/*
 * Holds the old password and two new-password entries as plain mutable bean properties, with no
 * checks of its own. Comparing the two entries, or checking the old one, is left to whoever reads
 * the bean.
 */
package org.torvovan.vaadincomponents.profile.password.change;

import java.io.Serializable;

/**
 * The values of the change-password form; the properties are named as the form's fields.
 */
public class ChangePasswordModel implements Serializable {

	private String oldPassword;
	private String newPassword;
	private String newPassword2;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPassword2() {
		return newPassword2;
	}

	public void setNewPassword2(String newPassword2) {
		this.newPassword2 = newPassword2;
	}
}
