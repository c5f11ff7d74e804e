/*
 * Builds the text fields of the profile form, one per property id. Each field takes its caption
 * from the message key "Caption." plus the id. Six properties are required, and email is also
 * read-only. Each required field gets an error text made from the Validation.NotNull pattern,
 * formatted with the field's caption.
 */
package org.torvovan.vaadincomponents.profile;

import com.vaadin.data.Item;
import com.vaadin.ui.Component;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormFieldFactory;
import com.vaadin.ui.TextField;

import de.lordarel.vaadincomponents.Messages;

import java.text.MessageFormat;

public class ProfileFormFieldFactory implements FormFieldFactory {

    @Override
    public Field<String> createField(final Item item, final Object propertyId, final Component uiContext) {
        // Property ids must be Strings; any other id type throws ClassCastException here.
        final String pid = (String) propertyId;

        final Field<String> field = new TextField(Messages.getString("Caption." + pid));

        // With an empty null representation, a null bean value shows as an empty field and not as
        // the text "null".
        if (field instanceof TextField) {
            ((TextField) field).setNullRepresentation("");
        }

        if ("firstName".equals(pid)) {
            field.setRequired(true);
        } else if ("lastName".equals(pid)) {
            field.setRequired(true);
        } else if ("email".equals(pid)) {
            field.setRequired(true);
            field.setReadOnly(true);
        } else if ("street".equals(pid)) {
            field.setRequired(true);
        } else if ("zipCode".equals(pid)) {
            field.setRequired(true);
        } else if ("city".equals(pid)) {
            field.setRequired(true);
        }

        if (field.isRequired()) {
            // The caption is passed as argument 0 of the MessageFormat, so a {0} placeholder in
            // the pattern is filled with that field's caption.
            field.setRequiredError(new MessageFormat(Messages.getString("Validation.NotNull")).format(new Object[] {
                    field.getCaption()
            }));
        }

        return field;
    }

}
