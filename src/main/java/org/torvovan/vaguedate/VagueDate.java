package org.torvovan.vaguedate;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * A date known only as precisely as its type says.
 */
public class VagueDate implements Serializable {

	/**
	 * The precision of a vague date: a day, a month of a year, a year, or any time up to a year.
	 */
	public enum Type {
		DAY, MONTH_IN_YEAR, YEAR, TO_YEAR
	}

	private LocalDate endDate;

	/**
	 * The last day the date may mean.
	 */
	public LocalDate getEndDate() {
		return endDate;
	}
}
