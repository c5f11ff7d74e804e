package de.lordarel.vaadincomponents.importer.steps;

import org.vaadin.teemu.wizards.WizardStep;

/**
 * The first step of an import wizard: the user uploads the file; the step is left once it is read.
 */
public interface UploadFileStep extends WizardStep {

	void setAllowAdvance(boolean allowAdvance);
}
