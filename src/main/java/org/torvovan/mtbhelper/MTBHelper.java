package org.torvovan.mtbhelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TK25 grid. A map sheet spans 10' of longitude and 6' of latitude; its code is its row (from
 * 55°54'N southwards) and its column (from 5°50'E eastwards), two digits each, e.g. "1946". A sheet
 * splits into quadrants 1 (north-west), 2 (north-east), 3 (south-west) and 4 (south-east), and each
 * quadrant again, up to three times: "1946/243".
 */
public final class MTBHelper {

	private static final Pattern CODE = Pattern.compile("(\\d{2})(\\d{2})(?:/([1-4]{1,3}))?");
	private static final double NORTH_EDGE = 55.0 + 54.0 / 60;
	private static final double WEST_EDGE = 5.0 + 50.0 / 60;
	private static final double SHEET_HEIGHT = 6.0 / 60;
	private static final double SHEET_WIDTH = 10.0 / 60;
	private static final int QUADRANT_LEVELS = 3;

	private MTBHelper() {
	}

	public static boolean isValid(String code) {
		if (code == null) {
			return false;
		}
		Matcher matcher = CODE.matcher(code.trim());
		return matcher.matches() && Integer.parseInt(matcher.group(1)) > 0 && Integer.parseInt(matcher.group(2)) > 0;
	}

	/**
	 * The code of the smallest quadrant that holds the point (geographic coordinates in the grid's
	 * system).
	 */
	public static String fromCentroid(double lon, double lat) {
		int row = (int) Math.floor((NORTH_EDGE - lat) / SHEET_HEIGHT) + 1;
		int column = (int) Math.floor((lon - WEST_EDGE) / SHEET_WIDTH) + 1;
		if (row < 1 || row > 99 || column < 1 || column > 99) {
			throw new IllegalArgumentException("Outside the TK25 grid: " + lon + " " + lat);
		}
		StringBuilder code = new StringBuilder(String.format("%02d%02d/", row, column));
		double west = WEST_EDGE + (column - 1) * SHEET_WIDTH;
		double north = NORTH_EDGE - (row - 1) * SHEET_HEIGHT;
		double width = SHEET_WIDTH;
		double height = SHEET_HEIGHT;
		for (int level = 0; level < QUADRANT_LEVELS; level++) {
			width /= 2;
			height /= 2;
			boolean east = lon >= west + width;
			boolean south = lat < north - height;
			code.append(1 + (east ? 1 : 0) + (south ? 2 : 0));
			west += east ? width : 0;
			north -= south ? height : 0;
		}
		return code.toString();
	}

	/**
	 * The cell of the code.
	 */
	public static MTB toMTB(String code) {
		if (!isValid(code)) {
			throw new IllegalArgumentException("Not a TK25 code: " + code);
		}
		Matcher matcher = CODE.matcher(code.trim());
		matcher.matches();
		double west = WEST_EDGE + (Integer.parseInt(matcher.group(2)) - 1) * SHEET_WIDTH;
		double north = NORTH_EDGE - (Integer.parseInt(matcher.group(1)) - 1) * SHEET_HEIGHT;
		double width = SHEET_WIDTH;
		double height = SHEET_HEIGHT;
		String quadrants = matcher.group(3) == null ? "" : matcher.group(3);
		for (char quadrant : quadrants.toCharArray()) {
			width /= 2;
			height /= 2;
			int q = quadrant - '1';
			west += (q % 2) * width;
			north -= (q / 2) * height;
		}
		return new MTB(code.trim(), west, north - height, west + width, north);
	}
}
