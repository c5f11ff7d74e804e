/*
 * Converts between ISO-8601 date text and LocalDate, ignoring the locale, so text produced by this
 * converter parses back unchanged.
 */
package org.torvovan.components;

import com.vaadin.data.util.converter.Converter;

import java.time.LocalDate;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class LocalDateConverter implements Converter<String, LocalDate> {

	@Override
	public LocalDate convertToModel(String value, Class<? extends LocalDate> targetType, Locale locale)
		throws ConversionException {
		// Blank or null text maps to a null date; non-blank text not in year-month-day form raises
		// a ConversionException.
		if (StringUtils.isNotBlank(value)) {
			try {
				return LocalDate.parse(value);
			} catch (Exception e) {
				throw new ConversionException(e);
			}
		}
		return null;
	}

	@Override
	public String convertToPresentation(LocalDate value, Class<? extends String> targetType,
		Locale locale) throws ConversionException {
		if (value != null) {
			return value.toString();
		}
		return null;
	}

	@Override
	public Class<LocalDate> getModelType() {
		return LocalDate.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}

}
