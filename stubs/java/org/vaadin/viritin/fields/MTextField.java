/*
 * Stand-in for the viritin add-on's MTextField (not served by Maven Central): a Vaadin TextField
 * with the members this project calls.
 */
package org.vaadin.viritin.fields;

import com.vaadin.data.util.converter.Converter;
import com.vaadin.ui.TextField;

public class MTextField extends TextField {

	public MTextField() {
	}

	public MTextField(String caption) {
		super(caption);
	}

	@SuppressWarnings("unchecked")
	public MTextField withConverter(Converter<String, ?> converter) {
		setConverter(converter);
		return this;
	}

	public MTextField withInputPrompt(String inputPrompt) {
		setInputPrompt(inputPrompt);
		return this;
	}

	public MTextField withWidth(String width) {
		setWidth(width);
		return this;
	}
}
