package org.torvovan.vaguedate;

/**
 * A date known only as precisely as its type says.
 */
public class VagueDate {

	/**
	 * The precision of a vague date: a day, a month of a year, a year, or any time up to a year.
	 */
	public enum Type {
		DAY, MONTH_IN_YEAR, YEAR, TO_YEAR
	}
}
