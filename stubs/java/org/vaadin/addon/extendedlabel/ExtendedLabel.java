/*
 * Stand-in for the ExtendedLabel add-on (not served by Maven Central): a Vaadin Label that shows
 * its value rendered from wiki markup; Creole is rendered by the WikiParser stand-in, the other
 * modes are shown as plain text.
 */
package org.vaadin.addon.extendedlabel;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;

import ys.wikiparser.WikiParser;

public class ExtendedLabel extends Label {

	private final ExtendedContentMode mode;

	public ExtendedLabel(String value, ExtendedContentMode mode) {
		this.mode = mode;
		setContentMode(mode == ExtendedContentMode.CREOLE ? ContentMode.HTML : ContentMode.TEXT);
		setValue(value);
	}

	@Override
	public void setValue(String value) {
		super.setValue(mode == ExtendedContentMode.CREOLE ? WikiParser.renderXHTML(value) : value);
	}
}
