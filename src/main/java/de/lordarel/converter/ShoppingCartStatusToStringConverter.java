/*
 * A Vaadin converter that shows a cart status as a localized message and refuses the reverse
 * direction, so it fits read-only fields and columns only.
 */
package de.lordarel.converter;

import com.vaadin.data.util.converter.Converter;

import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.lordarel.vaadincomponents.Messages;

import java.util.Locale;

/**
 * One-way converter: a cart's status is shown as the message "ShoppingCart.status.&lt;status&gt;".
 */
public class ShoppingCartStatusToStringConverter implements Converter<String, ShoppingCart.Status> {

	@Override
	public ShoppingCart.Status convertToModel(String value, Class<? extends ShoppingCart.Status> targetType, Locale locale)
			throws ConversionException {
		// Text is never parsed back into a status, so an editable field bound through this
		// converter reports a conversion error on every write.
		throw new ConversionException("Converting string to shopping cart status is not supported!");
	}

	@Override
	public String convertToPresentation(ShoppingCart.Status value, Class<? extends String> targetType, Locale locale)
			throws ConversionException {
		// The key is the prefix plus the status's string form; for example, a status printing as X
		// looks up "ShoppingCart.status.X" in the caller's locale.
		return value == null ? null : Messages.getString("ShoppingCart.status." + value, locale);
	}

	@Override
	public Class<ShoppingCart.Status> getModelType() {
		return ShoppingCart.Status.class;
	}

	@Override
	public Class<String> getPresentationType() {
		return String.class;
	}
}
