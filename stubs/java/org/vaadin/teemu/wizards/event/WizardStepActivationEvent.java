/*
 * Stand-in for the wizards add-on's event (not served by Maven Central): a Wizard shows another
 * step.
 */
package org.vaadin.teemu.wizards.event;

import java.util.EventObject;

import org.vaadin.teemu.wizards.Wizard;
import org.vaadin.teemu.wizards.WizardStep;

public class WizardStepActivationEvent extends EventObject {

	private final transient WizardStep activatedStep;

	public WizardStepActivationEvent(Wizard source, WizardStep activatedStep) {
		super(source);
		this.activatedStep = activatedStep;
	}

	public WizardStep getActivatedStep() {
		return activatedStep;
	}
}
