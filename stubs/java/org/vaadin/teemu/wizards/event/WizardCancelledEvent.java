/*
 * Stand-in for the wizards add-on's event (not served by Maven Central): a Wizard says that
 * it was cancelled.
 */
package org.vaadin.teemu.wizards.event;

import java.util.EventObject;

import org.vaadin.teemu.wizards.Wizard;

public class WizardCancelledEvent extends EventObject {

	public WizardCancelledEvent(Wizard source) {
		super(source);
	}
}
