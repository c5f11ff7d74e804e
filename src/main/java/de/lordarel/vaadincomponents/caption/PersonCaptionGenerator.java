package de.lordarel.vaadincomponents.caption;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Person;

import org.vaadin.viritin.fields.CaptionGenerator;

/**
 * Shows a person as "first last"; no person as nothing.
 */
public class PersonCaptionGenerator implements CaptionGenerator<Person> {

	@Override
	public String getCaption(Person person) {
		return person == null ? "" : PersonFormatter.format(person);
	}
}
