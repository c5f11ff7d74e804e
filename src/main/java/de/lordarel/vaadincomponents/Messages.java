package de.lordarel.vaadincomponents;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the user interface, read from the bundle "messages". An unknown key gives
 * "!key!"; a null locale means the default bundle.
 */
public final class Messages {

	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.ROOT : locale).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Locale locale, Object... params) {
		String text = getString(key, locale);
		return params == null || params.length == 0 ? text : new MessageFormat(text, locale == null ? Locale.GERMAN : locale).format(params);
	}
}
