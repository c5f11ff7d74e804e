/*
 * Holds an injected PasswordRuleChecker; its validate method throws no InvalidValueException for
 * any value.
 */
package org.torvovan.vaadincomponents.profile.password;

import com.vaadin.data.Validator;

import de.unigreifswald.botanik.floradb.security.password.PasswordRuleChecker;

import org.springframework.beans.factory.annotation.Autowired;

public class PasswordRulesValidator implements Validator {

	@Autowired
	private PasswordRuleChecker passwordRuleChecker;

	@Override
	public void validate(Object value) throws InvalidValueException {
	}

}
