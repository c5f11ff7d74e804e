/*
 * Wizard step that lets the user pick a stored person for each person name the import could not
 * match. setNotMatchedPersonNames syncs a name-sorted map holding one combo box per name with the
 * given set, then rebuilds the form from that map. getPersonReplacements later reads back only the
 * boxes that have a selection. Boxes for names that stay in the set are kept, so choices already
 * made survive a repeated call.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.Person;
import de.lordarel.vaadincomponents.PersonComboBox;
import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStepImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class AdjustPersonsStepImpl extends AbstractWizardStepImpl implements AdjustPersonsStep {

	/**
	 * Keyed by the unmatched name; the TreeMap keeps the form rows in alphabetical name order.
	 */
	private SortedMap<String, PersonComboBox> personsToReplace;

	private FloraDbContext context;

	private FormLayout form;

	public AdjustPersonsStepImpl(FloraDbContext context) {
		this.personsToReplace = new TreeMap<>();
		this.form = new FormLayout();
		this.context = context;
	}

	@Override
	public Component getContent() {
		return form;
	}

	@Override
	public String getStepMessageId() {
		return "AdjustPersonsStep";
	}

	@Override
	public Map<String, Person> getPersonReplacements() {
		// Names whose box is still empty are dropped, so the result can have fewer entries than
		// the set last passed in, and it is empty when nothing was chosen.
		Set<String> replacedPersons = personsToReplace.keySet().stream()
				.filter(name -> personsToReplace.get(name).getValue() != null).collect(Collectors.toSet());

		Map<String, Person> personReplacements = new HashMap<>();
		replacedPersons.forEach(name -> {
			personReplacements.put(name, personsToReplace.get(name).getValue());
		});
		return personReplacements;

	}

	@Override
	public void setNotMatchedPersonNames(Set<String> notMatchedPersonNames) {

		// remove all that are not in the notMatchedPersonNames
		Iterator<String> personNameIterator = personsToReplace.keySet().iterator();
		while (personNameIterator.hasNext()) {
			String personName = personNameIterator.next();
			if (!notMatchedPersonNames.contains(personName)) {
				// Removing through the key-set iterator also removes the entry from the map, so
				// the box for that name is discarded.
				personNameIterator.remove();
			}
		}

		// add that ones that are not already there
		notMatchedPersonNames.forEach(name -> {
			// Existing boxes are not recreated, which keeps a selection made for a name that was
			// already listed on an earlier call.
			if (!personsToReplace.containsKey(name)) {
				PersonComboBox personComboBox = new PersonComboBox(name);
				personComboBox.setContext(context);
				personsToReplace.put(name, personComboBox);
			}
		});

		updateForm();
	}

	private void updateForm() {
		// The form is cleared and refilled in map order, so it always shows exactly the boxes
		// currently in the map.
		form.removeAllComponents();
		personsToReplace.forEach((name, comboBox) -> {
			form.addComponent(comboBox);
		});
	}
}
