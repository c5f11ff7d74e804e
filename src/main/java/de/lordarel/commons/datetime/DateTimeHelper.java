/*
 * Four static conversions between java.util.Date and java.time values, each using the JVM's
 * default zone as read at the moment of the call. The LocalDate conversions are built on the
 * LocalDateTime ones.
 */
package de.lordarel.commons.datetime;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Conversions between java.util.Date and java.time in the default time zone; null stays null.
 */
public final class DateTimeHelper {

	private DateTimeHelper() {
	}

	public static LocalDate convertDateToLocalDate(Date date) {
		return date == null ? null : convertDateToLocalDateTime(date).toLocalDate();
	}

	public static Date convertLocalDateToDate(LocalDate localDate) {
		// A LocalDate maps to the instant its day starts in the default zone, so converting back
		// in the same zone gives the same day.
		return localDate == null ? null : convertLocalDateTimeToDate(localDate.atStartOfDay());
	}

	public static LocalDateTime convertDateToLocalDateTime(Date date) {
		return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	public static Date convertLocalDateTimeToDate(LocalDateTime localDateTime) {
		return localDateTime == null ? null : Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
	}
}
