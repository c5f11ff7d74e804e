/*
 * Stand-in for the wizards add-on's event (not served by Maven Central): a Wizard says that
 * it was finished.
 */
package org.vaadin.teemu.wizards.event;

import java.util.EventObject;

import org.vaadin.teemu.wizards.Wizard;

public class WizardCompletedEvent extends EventObject {

	public WizardCompletedEvent(Wizard source) {
		super(source);
	}
}
