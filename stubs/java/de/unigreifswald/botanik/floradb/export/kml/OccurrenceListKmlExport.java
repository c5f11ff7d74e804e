/*
 * Stand-in for the floradb backend (not available): writes occurrences as KML, one placemark per
 * occurrence at the centre of its plot.
 */
package de.unigreifswald.botanik.floradb.export.kml;

import de.unigreifswald.botanik.floradb.export.OccurrenceExportFields;
import de.unigreifswald.botanik.floradb.types.Occurrence;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class OccurrenceListKmlExport {

	public void export(List<Occurrence> occurrences, OutputStream out) {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.println("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>");
		for (Occurrence occurrence : occurrences) {
			List<Object> values = OccurrenceExportFields.values(occurrence);
			double[] lonLat = OccurrenceExportFields.lonLat(occurrence);
			writer.println("<Placemark><name>" + xml(values.get(2)) + "</name>");
			writer.println("<ExtendedData>");
			for (int i = 0; i < values.size(); i++) {
				writer.println("<Data name=\"" + xml(OccurrenceExportFields.HEADERS.get(i)) + "\"><value>" + xml(values.get(i))
						+ "</value></Data>");
			}
			writer.println("</ExtendedData>");
			writer.println("<Point><coordinates>" + lonLat[0] + "," + lonLat[1] + "</coordinates></Point></Placemark>");
		}
		writer.println("</Document></kml>");
		writer.flush();
	}

	private static String xml(Object value) {
		return value == null ? "" : StringEscapeUtils.escapeXml(value.toString());
	}
}
