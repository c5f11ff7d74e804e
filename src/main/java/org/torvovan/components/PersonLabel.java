/*
 * Label that shows a Person as first and last name through StringToPersonConverter; the Person
 * constructor binds that person as its property.
 */
package org.torvovan.components;

import com.vaadin.data.util.ObjectProperty;
import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.Person;

public class PersonLabel extends Label {

	public PersonLabel() {
		setConverter(new StringToPersonConverter());
	}

	public PersonLabel(Person person) {
		this();
		ObjectProperty<Person> property = new ObjectProperty<Person>(person);
		setPropertyDataSource(property);
	}
	
	

}
