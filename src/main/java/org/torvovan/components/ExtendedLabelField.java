/*
 * Shows a string field value as read-only text rendered from Creole wiki markup, updating the
 * label whenever the value changes.
 */
package org.torvovan.components;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import org.vaadin.addon.extendedlabel.ExtendedContentMode;
import org.vaadin.addon.extendedlabel.ExtendedLabel;

public class ExtendedLabelField extends CustomField<String> {

	private ExtendedLabel extendedLabel = new ExtendedLabel("", ExtendedContentMode.CREOLE);

	@Override
	protected Component initContent() {
		// Syncs the label with the current value when the content is first built.
		updateLabel();
		return extendedLabel;
	}

	private void updateLabel() {
		extendedLabel.setValue(getValue());
	}

	@Override
	protected void setInternalValue(String newValue) {
		super.setInternalValue(newValue);
		updateLabel();
	}

	@Override
	public Class<? extends String> getType() {
		return String.class;
	}

	public ExtendedLabelField withCaption(String caption) {
		setCaption(caption);
		return this;
	}

}
