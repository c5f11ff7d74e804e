/*
 * One-way Vaadin converter that renders a Person as first name, a space, then last name;
 * converting text back to a Person always fails with ConversionException.
 */
package org.torvovan.components;

import com.vaadin.data.util.converter.Converter;

import de.unigreifswald.botanik.floradb.types.Person;

import java.util.Locale;


public class StringToPersonConverter implements Converter<String, Person> {

	@Override
	public Person convertToModel(String value, Class<? extends Person> targetType,
			Locale locale)
					throws com.vaadin.data.util.converter.Converter.ConversionException {
		throw new ConversionException("Converting string to person is not supported!");
	}

	@Override
	public String convertToPresentation(Person value, Class<? extends String> targetType,
			Locale locale)
					throws com.vaadin.data.util.converter.Converter.ConversionException {
		try {
			// Null maps to null; without this check the getter call would throw and surface as a
			// ConversionException.
			if (value == null)
				return null;
			return value.getFirstName() + " "
					+ value.getLastName();
		} catch (Exception e) {
			// Any failure while reading the names is rethrown as ConversionException with the
			// cause attached.
			throw new ConversionException("Failure converting Person to String.", e);
		}
	}

	@Override
	public Class<Person> getModelType() {
		return Person.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}

}
