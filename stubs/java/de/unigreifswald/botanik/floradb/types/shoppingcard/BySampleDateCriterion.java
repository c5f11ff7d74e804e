/*
 * Stand-in for the floradb backend (not available): selects the plots made after and/or before a
 * day.
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

import java.time.LocalDate;

public class BySampleDateCriterion extends AbstractCriterion {

	private LocalDate after;
	private LocalDate before;

	public LocalDate getAfter() {
		return after;
	}

	public void setAfter(LocalDate after) {
		this.after = after;
	}

	public LocalDate getBefore() {
		return before;
	}

	public void setBefore(LocalDate before) {
		this.before = before;
	}

	@Override
	public String toString() {
		return "ByDate(" + after + ", " + before + ")";
	}
}
