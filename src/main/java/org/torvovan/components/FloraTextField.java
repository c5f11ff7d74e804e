/*
 * Provides a text field whose caption also serves as input prompt.
 */
package org.torvovan.components;

import com.vaadin.ui.TextField;

public class FloraTextField extends TextField {

	public FloraTextField(String caption) {
		super(caption);
		setInputPrompt(caption);
	}
}
