/*
 * Stand-in for the viritin add-on's MWindow (not served by Maven Central): a Vaadin Window with the
 * members this project calls.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.ui.Component;
import com.vaadin.ui.Window;

import org.vaadin.viritin.MSize;

public class MWindow extends Window {

	public MWindow(String caption, Component content) {
		super(caption, content);
	}

	public MWindow withClosable(boolean closable) {
		setClosable(closable);
		return this;
	}

	public MWindow withResizable(boolean resizable) {
		setResizable(resizable);
		return this;
	}

	public MWindow withSize(MSize size) {
		setWidth(size.getWidth());
		return this;
	}
}
