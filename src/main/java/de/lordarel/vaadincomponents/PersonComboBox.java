/*
 * Offers backend persons as combo box items captioned by PersonFormatter. The full list and the
 * excluded ids are kept apart, and either setter rebuilds the items from both, so exclusions can
 * change without loading the persons again.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Person;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.lordarel.portal.PortalUI;

/**
 * Chooses one of the persons of the backend ("first last"); persons whose ids are removed are not
 * offered.
 */
public class PersonComboBox extends ComboBox {

	private List<Person> persons = new ArrayList<>();
	/**
	 * Empty until set, so at first every loaded person is offered.
	 */
	private Set<Integer> removedIds = new HashSet<>();

	public PersonComboBox() {
		this(null);
	}

	public PersonComboBox(String caption) {
		super(caption);
	}

	/**
	 * Loads the persons to choose from.
	 */
	public void setContext(FloraDbContext context) {
		// The context argument is not used; the facade comes from the current UI.
		persons = PortalUI.getBean(FloradbFacade.class).findAllPersons();
		updateItems();
	}

	public void setRemovedIds(Set<Integer> removedIds) {
		this.removedIds = removedIds;
		updateItems();
	}

	private void updateItems() {
		removeAllItems();
		for (Person person : persons) {
			if (!removedIds.contains(person.getId())) {
				addItem(person);
				setItemCaption(person, PersonFormatter.format(person));
			}
		}
	}

	@Override
	public Person getValue() {
		return (Person) super.getValue();
	}
}
