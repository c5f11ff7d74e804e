/*
 * Stand-in for the viritin add-on's MLabel (not served by Maven Central): a Vaadin Label with
 * the members this project calls.
 */
package org.vaadin.viritin.label;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

public class MLabel extends Label {

	public MLabel(String content) {
		super(content);
	}

	public MLabel withContentMode(ContentMode contentMode) {
		setContentMode(contentMode);
		return this;
	}
}
