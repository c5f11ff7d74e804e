package de.lordarel.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Feature switches, read once from the keys "feature.&lt;name&gt;" of the settings file
 * lordarel.properties; a switch that is not set is off.
 */
public enum Features {
	CAPTCHA,
	DYN_DIST_MAPS;

	public static final String SETTINGS_FILE = "lordarel.properties";

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = Features.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean isActive() {
		return Boolean.parseBoolean(SETTINGS.getProperty("feature." + name()));
	}
}
