/*
 * Accepts a value only when it is a String equal to the current value of the field given to the
 * constructor; the repeat-password field uses it. Non-strings, null included, fail. If the
 * compared field holds null, any String fails, since StringUtils.equals is null-safe.
 */
package org.torvovan.vaadincomponents.profile.password;

import com.vaadin.data.Validator;
import com.vaadin.ui.Field;

import de.lordarel.vaadincomponents.Messages;

import org.apache.commons.lang.StringUtils;

public class PasswordMatchValidator implements Validator {

    private Field<String> comparePassword;

    public PasswordMatchValidator(final Field<String> comparePassword) {
        this.comparePassword = comparePassword;
    }

    @Override
    public void validate(Object value) throws InvalidValueException {
        if (!isValid(value)) {
            throw new Validator.InvalidValueException(Messages.getString("Validation.PasswordsDontMatch"));
        }
    }

    public boolean isValid(Object value) {
        if (!(value instanceof String)) {
            return false;
        } else {
            return StringUtils.equals(value.toString(), comparePassword.getValue());
        }
    }
}
