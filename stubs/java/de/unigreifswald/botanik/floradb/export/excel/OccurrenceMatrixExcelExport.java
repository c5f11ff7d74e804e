/*
 * Stand-in for the floradb backend (not available): writes plots as a relevé table in an Excel
 * workbook (xlsx, with Apache POI).
 */
package de.unigreifswald.botanik.floradb.export.excel;

import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.export.SampleMatrix;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class OccurrenceMatrixExcelExport implements Export<Sample> {

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

	@Override
	public String getFileNameSuffix() {
		return ".xlsx";
	}

	@Override
	public void exportSamples(List<Sample> samples, OutputStream out) {
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("Aufnahmen");
			List<List<String>> rows = SampleMatrix.rows(samples);
			for (int r = 0; r < rows.size(); r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows.get(r).size(); c++) {
					row.createCell(c).setCellValue(rows.get(r).get(c));
				}
			}
			workbook.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
