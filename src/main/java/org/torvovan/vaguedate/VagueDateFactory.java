package org.torvovan.vaguedate;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/**
 * Makes vague dates.
 */
public final class VagueDateFactory {

	private VagueDateFactory() {
	}

	/**
	 * The vague date of the given type whose period holds the date, e.g. 14.06.2020 as
	 * MONTH_IN_YEAR is 06.2020; null without a date or a type.
	 */
	public static VagueDate create(LocalDate date, VagueDate.Type type) {
		if (date == null || type == null) {
			return null;
		}
		switch (type) {
		case DAY:
			return new VagueDate(type, date);
		case MONTH_IN_YEAR:
			return new VagueDate(type, date.with(TemporalAdjusters.lastDayOfMonth()));
		default:
			return new VagueDate(type, date.with(TemporalAdjusters.lastDayOfYear()));
		}
	}

	/**
	 * The years from fromYear to toYear: the year itself if both are the same, else any time up to
	 * the end of toYear.
	 */
	public static VagueDate create(int fromYear, int toYear) {
		return create(LocalDate.of(toYear, 1, 1), fromYear == toYear ? VagueDate.Type.YEAR : VagueDate.Type.TO_YEAR);
	}
}
