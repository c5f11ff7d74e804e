/*
 * Stand-in for the floradb backend (not available): writes plots as a relevé table in a CSV file
 * (UTF-8, ';'-separated, quoted).
 */
package de.unigreifswald.botanik.floradb.export.csv;

import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.export.SampleMatrix;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class OccurrenceMatrixCSVExport implements Export<Sample> {

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

	@Override
	public String getFileNameSuffix() {
		return ".csv";
	}

	@Override
	public void exportSamples(List<Sample> samples, OutputStream out) {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		for (List<String> row : SampleMatrix.rows(samples)) {
			writer.print(row.stream().map(v -> '"' + v.replace("\"", "\"\"") + '"').collect(Collectors.joining(";")) + "\r\n");
		}
		writer.flush();
	}
}
