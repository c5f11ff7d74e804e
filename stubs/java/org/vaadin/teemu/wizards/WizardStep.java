/*
 * Stand-in for the wizards add-on's WizardStep (not served by Maven Central): one step of a
 * Wizard, which may refuse to be left forwards or backwards.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Component;

public interface WizardStep {

	String getCaption();

	/**
	 * The step's content; asked for each time the step is shown.
	 */
	Component getContent();

	boolean onAdvance();

	boolean onBack();
}
