/*
 * Checks that VagueDateFactory.create turns one day into a vague date of each type, with its
 * display text and the last day of its period, and that it gives null for no day.
 */
package org.torvovan.vaguedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;

import org.junit.Test;

/**
 * A date of each precision stands for its whole period.
 */
public class VagueDateTest {

	private static final LocalDate DAY = LocalDate.of(2020, 6, 5);

	/**
	 * Builds the date from 5 June 2020 and checks type, text and end date.
	 */
	private static void assertDate(VagueDate.Type type, String text, LocalDate end) {
		VagueDate date = VagueDateFactory.create(DAY, type);
		assertEquals(type, date.getType());
		assertEquals(text, date.toString());
		assertEquals(end, date.getEndDate());
	}

	@Test
	public void eachTypeEndsItsPeriod() {
		assertDate(VagueDate.Type.DAY, "05.06.2020", DAY);
		// A month ends on its last day, here 30 June; a year and "bis" a year both end on 31
		// December.
		assertDate(VagueDate.Type.MONTH_IN_YEAR, "06.2020", LocalDate.of(2020, 6, 30));
		assertDate(VagueDate.Type.YEAR, "2020", LocalDate.of(2020, 12, 31));
		assertDate(VagueDate.Type.TO_YEAR, "bis 2020", LocalDate.of(2020, 12, 31));
	}

	@Test
	public void noDateGivesNoVagueDate() {
		assertNull(VagueDateFactory.create(null, VagueDate.Type.DAY));
	}
}
