/*
 * Plain stand-in for the floradb backend's Turboveg export (not available; no served package
 * writes Turboveg databases): the plots as an XML list, one Plot element per plot with its head
 * data and one Species element per occurrence with its cover code.
 */
package de.unigreifswald.botanik.floradb.export.tv2;

import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringEscapeUtils;

public class OccurrenceListTurbovegExport implements Export<Occurrence> {

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

	@Override
	public String getFileNameSuffix() {
		return ".xml";
	}

	@Override
	public void exportSamples(List<Sample> samples, OutputStream out) {
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		writer.println("<Plots>");
		for (Sample sample : samples) {
			writer.println("<Plot releve_nr=\"" + xml(Objects.requireNonNullElse(sample.getReleveNumber(), sample.getId())) + "\" guid=\""
					+ xml(sample.getUuid()) + "\" database=\"" + xml(sample.getSurvey().getTitle()) + "\" date=\"" + xml(sample.getDate())
					+ "\" epsg=\"" + sample.getPosition().getEpsg() + "\" x=\"" + sample.getPosition().getPosCenter()[0] + "\" y=\""
					+ sample.getPosition().getPosCenter()[1] + "\" precision=\"" + xml(sample.getPrecision()) + "\">");
			for (Occurrence occurrence : sample.getOccurrences()) {
				writer.println("<Species name=\"" + xml(TaxonFormatter.format(occurrence.getTaxon())) + "\" cover=\""
						+ xml(occurrence.getCoverage() == null ? null : occurrence.getCoverage().getCode()) + "\"/>");
			}
			writer.println("</Plot>");
		}
		writer.println("</Plots>");
		writer.flush();
	}

	private static String xml(Object value) {
		return value == null ? "" : StringEscapeUtils.escapeXml(value.toString());
	}
}
