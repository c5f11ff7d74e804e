/*
 * Stand-in for the viritin add-on's LabelField (not served by Maven Central): a field that shows
 * its value as a label, as text of the caption generator (by default toString()).
 */
package org.vaadin.viritin.fields;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Label;

import java.util.Objects;

public class LabelField<T> extends CustomField<T> {

	private final Class<T> type;
	private final Label label = new Label();
	private CaptionGenerator<T> captionGenerator = value -> Objects.toString(value, "");

	public LabelField(Class<T> type) {
		this.type = type;
	}

	public LabelField(Class<T> type, String caption) {
		this(type);
		setCaption(caption);
	}

	public LabelField<T> withCaption(String caption) {
		setCaption(caption);
		return this;
	}

	public LabelField<T> withValue(T value) {
		setValue(value);
		return this;
	}

	@Override
	protected Component initContent() {
		return label;
	}

	@Override
	public Class<? extends T> getType() {
		return type;
	}

	public void setCaptionGenerator(CaptionGenerator<T> captionGenerator) {
		this.captionGenerator = captionGenerator;
		label.setValue(captionGenerator.getCaption(getValue()));
	}

	@Override
	protected void setInternalValue(T newValue) {
		super.setInternalValue(newValue);
		label.setValue(captionGenerator.getCaption(newValue));
	}
}
