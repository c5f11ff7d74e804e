package de.lordarel.vaadincomponents.importer.steps;

import org.vaadin.teemu.wizards.WizardStep;

/**
 * A step of an import wizard whose caption is given by its message id and which can be told whether
 * it may be left forwards and backwards.
 */
public interface AbstractWizardStep extends WizardStep {

	String getStepMessageId();

	void setAllowAdvance(boolean allowAdvance);

	void setAllowBack(boolean allowBack);
}
