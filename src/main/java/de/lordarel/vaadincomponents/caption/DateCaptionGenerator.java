package de.lordarel.vaadincomponents.caption;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import org.vaadin.viritin.fields.CaptionGenerator;

/**
 * A date as the locale writes it (medium style, e.g. "03.05.2016"); no date gives "".
 */
public class DateCaptionGenerator implements CaptionGenerator<LocalDate> {

	private final Locale locale;

	public DateCaptionGenerator(Locale locale) {
		this.locale = locale;
	}

	@Override
	public String getCaption(LocalDate date) {
		return date == null ? "" : date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale));
	}
}
