/*
 * Checks that a typed String is the current password of one user. It asks
 * userGroupModel.isAuthentic with that user's e-mail, and on failure throws the
 * Validation.WrongPassword message. The UserInfo is kept from construction, so a later replacement
 * of the caller's userInfo is not seen here.
 */
package org.torvovan.vaadincomponents.profile.password;

import com.vaadin.data.Validator;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.lordarel.vaadincomponents.Messages;

public class PasswordValidator implements Validator {

    private UserGroupModel userGroupModel;

    private UserInfo userInfo;

    public PasswordValidator(UserGroupModel userGroupModel, UserInfo userInfo) {
        this.userGroupModel = userGroupModel;
        this.userInfo = userInfo;
    }

    @Override
    public void validate(Object value) throws InvalidValueException {
        if (!isValid(value)) {
            throw new Validator.InvalidValueException(Messages.getString("Validation.WrongPassword"));
        }
    }

    public boolean isValid(Object value) {
        // Non-strings, null included, fail without calling the model.
        if (value instanceof String) {
            return userGroupModel.isAuthentic(userInfo.getEmail(), (String) value);
        } else {
            return false;
        }

    }
}
