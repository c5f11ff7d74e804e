package org.torvovan.vaguedate;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * A date known only as precisely as its type says: a day, a month of a year, a year, or any time
 * up to the end of a year. It is kept as the last day of its period; vague dates of the same type
 * and period are equal.
 */
public class VagueDate implements Serializable {

	/**
	 * The precision of a vague date: a day, a month of a year, a year, or any time up to a year.
	 */
	public enum Type {
		DAY, MONTH_IN_YEAR, YEAR, TO_YEAR
	}

	private final Type type;
	private final LocalDate endDate;

	VagueDate(Type type, LocalDate endDate) {
		this.type = type;
		this.endDate = endDate;
	}

	public Type getType() {
		return type;
	}

	public LocalDate getEndDate() {
		return endDate;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof VagueDate && type == ((VagueDate) other).type && endDate.equals(((VagueDate) other).endDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, endDate);
	}

	/**
	 * E.g. "05.06.2020", "06.2020", "2020" or "bis 2020".
	 */
	@Override
	public String toString() {
		switch (type) {
		case DAY:
			return endDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		case MONTH_IN_YEAR:
			return endDate.format(DateTimeFormatter.ofPattern("MM.yyyy"));
		case YEAR:
			return String.valueOf(endDate.getYear());
		default:
			return "bis " + endDate.getYear();
		}
	}
}
