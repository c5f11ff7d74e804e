/*
 * Converts in one direction only: model text is shown abbreviated, while text coming back from the
 * field is passed to the model unchanged.
 */
package org.torvovan.vaadincomponents.publication;

import com.vaadin.data.util.converter.Converter;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a text cut to maxLength characters (ending in "..." when cut); the model keeps the text.
 */
public class LimitedStringConverter implements Converter<String, String> {

	private final int maxLength;

	public LimitedStringConverter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public String convertToModel(String value, Class<? extends String> targetType, Locale locale) {
		return value;
	}

	@Override
	public String convertToPresentation(String value, Class<? extends String> targetType, Locale locale) {
		// StringUtils.abbreviate keeps text of at most maxLength characters. Longer text is cut so
		// that the result, ellipsis included, is maxLength long; with 10, "Flora of the north"
		// becomes "Flora o...". It returns null for null and throws for a maxLength below 4.
		return StringUtils.abbreviate(value, maxLength);
	}

	@Override
	public Class<String> getModelType() {
		return String.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}
}
