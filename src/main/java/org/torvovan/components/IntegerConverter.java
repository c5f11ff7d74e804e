/*
 * Converts between text and Integer values with Integer.valueOf and toString, so no locale
 * grouping or separators appear; the locale argument is not used.
 */
package org.torvovan.components;

import com.vaadin.data.util.converter.Converter;

import java.util.Locale;

/**
 * An integer as plain digits, without grouping (a year 1998 stays "1998").
 */
public class IntegerConverter implements Converter<String, Integer> {

	@Override
	public Integer convertToModel(String value, Class<? extends Integer> targetType, Locale locale) throws ConversionException {
		try {
			// Blank or whitespace-only text maps to null, and surrounding spaces are trimmed, so "
			// 42 " gives 42. Text such as "1.998" or "12a" fails with a ConversionException that
			// wraps the NumberFormatException.
			return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			throw new ConversionException(e);
		}
	}

	@Override
	public String convertToPresentation(Integer value, Class<? extends String> targetType, Locale locale) throws ConversionException {
		return value == null ? null : value.toString();
	}

	@Override
	public Class<Integer> getModelType() {
		return Integer.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}
}
