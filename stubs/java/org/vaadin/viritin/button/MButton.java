/*
 * Stand-in for the viritin add-on's MButton (not served by Maven Central): a Vaadin Button with
 * the members this project calls.
 */
package org.vaadin.viritin.button;

import com.vaadin.server.Resource;
import com.vaadin.ui.Button;

public class MButton extends Button {

	public MButton() {
	}

	public MButton(String caption) {
		super(caption);
	}

	public MButton(String caption, Button.ClickListener listener) {
		super(caption, listener);
	}

	public MButton(Resource icon) {
		setIcon(icon);
	}

	public MButton(Resource icon, String caption, Button.ClickListener listener) {
		super(caption, icon);
		addClickListener(listener);
	}

	public MButton withStyleName(String... styleNames) {
		for (String styleName : styleNames) {
			addStyleName(styleName);
		}
		return this;
	}

	public MButton withListener(Button.ClickListener listener) {
		addClickListener(listener);
		return this;
	}
}
