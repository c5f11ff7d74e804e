/*
 * Stand-in for the floradb backend (not available): writes occurrences as an Excel workbook
 * (xlsx, with Apache POI): a header row and one row per occurrence.
 */
package de.unigreifswald.botanik.floradb.export.excel;

import de.unigreifswald.botanik.floradb.export.OccurrenceExportFields;
import de.unigreifswald.botanik.floradb.types.Occurrence;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class OccurrenceListExcelExport {

	public void export(List<Occurrence> occurrences, OutputStream out) {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("Funde");
			Row header = sheet.createRow(0);
			for (int i = 0; i < OccurrenceExportFields.HEADERS.size(); i++) {
				header.createCell(i).setCellValue(OccurrenceExportFields.HEADERS.get(i));
			}
			for (int r = 0; r < occurrences.size(); r++) {
				Row row = sheet.createRow(r + 1);
				List<Object> values = OccurrenceExportFields.values(occurrences.get(r));
				for (int i = 0; i < values.size(); i++) {
					Cell cell = row.createCell(i);
					if (values.get(i) instanceof Number) {
						cell.setCellValue(((Number) values.get(i)).doubleValue());
					} else if (values.get(i) != null) {
						cell.setCellValue(values.get(i).toString());
					}
				}
			}
			workbook.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
