/*
 * Wizard step contract: it receives the person names that found no match and returns the
 * replacement person chosen for each name.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import de.unigreifswald.botanik.floradb.types.Person;

import java.util.Map;
import java.util.Set;

import org.vaadin.teemu.wizards.WizardStep;

public interface AdjustPersonsStep extends WizardStep {

	Map<String, Person> getPersonReplacements();

	void setNotMatchedPersonNames(Set<String> notMatchedPersonNames);
}
