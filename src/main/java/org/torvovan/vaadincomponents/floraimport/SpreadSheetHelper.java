package org.torvovan.vaadincomponents.floraimport;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class SpreadSheetHelper {

	/**
	 * Gets the column captions of the first sheet
	 */
	public static List<String> extractCaptions(String filename) {
		File file = new File(filename);
		try (Workbook wb = WorkbookFactory.create(file, null, true)) {
			return extractCaptions(wb);
		} catch (InvalidFormatException | IOException e) {
			// Both checked read failures are rethrown unchecked, with the file name in the
			// message.
			throw new FloradbException(FloradbError.UNKNOWN, "Failure reading file: " + filename, e);
		}

	}

	/**
	 * Gets the column captions of the first sheet.
	 */
	public static List<String> extractCaptions(Workbook wb) {
		List<String> captions = new ArrayList<>();
		Sheet sheet = wb.getSheetAt(0);
		Row row = sheet.getRow(0);
		// A sheet without a first row cannot be read: the captions are in it.
		if (row == null) {
			throw new FloradbException(FloradbError.UNKNOWN, "No captions in the first row", null);
		}
		// The first cell number is zero-based and the last is one past the last cell, so the loop
		// uses "<". For cells B..D this gives 1 and 4, which yields three captions. A row without
		// cells yields no captions.
		short minColIx = row.getFirstCellNum();
		short maxColIx = row.getLastCellNum();
		// A number or formula is read as the text it shows.
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
		for (short colIx = minColIx; colIx < maxColIx; colIx++) {
			Cell cell = row.getCell(colIx);
			// A blank cell inside the header still adds null, so list index i stays the column at
			// offset i from the first cell.
			if (cell == null) {
				captions.add(null);
			} else {
				captions.add(formatter.formatCellValue(cell, evaluator));
			}
		}
		return captions;
	}

}
