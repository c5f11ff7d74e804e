/*
 * Stand-in for the wizards add-on's event (not served by Maven Central): a Wizard says that
 * its steps were added or removed.
 */
package org.vaadin.teemu.wizards.event;

import java.util.EventObject;

import org.vaadin.teemu.wizards.Wizard;

public class WizardStepSetChangedEvent extends EventObject {

	public WizardStepSetChangedEvent(Wizard source) {
		super(source);
	}
}
