/*
 * Stand-in for the FormCheckBox add-on (not served by Maven Central): a check box whose caption a
 * FormLayout shows in its caption column, like the other fields, not beside the box.
 */
package com.eijsink.vaadin.components.formcheckbox;

import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

public class FormCheckBox extends CustomField<Boolean> {

	private final CheckBox checkBox = new CheckBox();

	public FormCheckBox() {
		checkBox.setImmediate(true);
		checkBox.addValueChangeListener(event -> setValue(checkBox.getValue()));
		setValue(false);
	}

	@Override
	protected Component initContent() {
		return checkBox;
	}

	@Override
	public Class<Boolean> getType() {
		return Boolean.class;
	}

	@Override
	protected void setInternalValue(Boolean newValue) {
		super.setInternalValue(newValue);
		checkBox.setValue(Boolean.TRUE.equals(newValue));
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		checkBox.setReadOnly(readOnly);
	}
}
