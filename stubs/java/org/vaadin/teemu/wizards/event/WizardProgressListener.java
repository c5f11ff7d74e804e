/*
 * Stand-in for the wizards add-on's listener (not served by Maven Central): told of a Wizard's
 * progress.
 */
package org.vaadin.teemu.wizards.event;

import java.io.Serializable;

public interface WizardProgressListener extends Serializable {

	void activeStepChanged(WizardStepActivationEvent event);

	void stepSetChanged(WizardStepSetChangedEvent event);

	void wizardCompleted(WizardCompletedEvent event);

	void wizardCancelled(WizardCancelledEvent event);
}
