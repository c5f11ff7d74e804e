/*
 * Checks conversions between points and TK25 codes. fromCentroid gives a sheet number with
 * quadrant digits, and toMTB gives the cell's polygon as WKT. isValid accepts a four-digit sheet
 * alone or with up to three quadrant digits from 1 to 4.
 */
package org.torvovan.mtbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The TK25 grid: sheets and quadrants of points, and the cells of codes.
 */
public class MTBHelperTest {

	@Test
	public void pointLiesInTheSheetAndQuadrantOfItsCode() {
		assertEquals("1946/121", MTBHelper.fromCentroid(13.385, 54.0966));
		assertEquals("7835/324", MTBHelper.fromCentroid(11.5755, 48.135));
		// The cell 1946/243 spans 13.479166… − 13.458333… = 1/48 degree of longitude and 54.0625 −
		// 54.05 = 1/80 degree of latitude. The point 13.47, 54.055 lies inside it, so it maps back
		// to the same code.
		assertEquals("POLYGON((13.458333333333332 54.05, 13.479166666666666 54.05, 13.479166666666666 54.0625, "
				+ "13.458333333333332 54.0625, 13.458333333333332 54.05))", MTBHelper.toMTB("1946/243").toWkt());
		assertEquals("1946/243", MTBHelper.fromCentroid(13.47, 54.055));
	}

	@Test
	public void onlyCodesOfTheGridAreValid() {
		assertTrue(MTBHelper.isValid("1946"));
		assertTrue(MTBHelper.isValid("1946/4"));
		assertFalse(MTBHelper.isValid("1946/5"));
		assertFalse(MTBHelper.isValid("1946/1234"));
		assertFalse(MTBHelper.isValid("0046"));
		assertFalse(MTBHelper.isValid("194"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void pointOutsideTheGridHasNoSheet() {
		// With 54.1 as longitude and 13.4 as latitude, the point lies outside the grid.
		MTBHelper.fromCentroid(54.1, 13.4);
	}
}
