/*
 * Stand-in for the floradb backend (not available): the values of an occurrence that the exports
 * write, its place as the centre of its plot in EPSG:4326 (longitude, latitude).
 */
package de.unigreifswald.botanik.floradb.export;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Position;

import java.util.Arrays;
import java.util.List;

import org.indiciaConnector.transform.CoordinateTransformerFactory;

public final class OccurrenceExportFields {

	public static final List<String> HEADERS = Arrays.asList("ID", "UUID", "Taxon", "Datum", "MTB", "EPSG", "X", "Y",
			"Genauigkeit (m)", "Bestimmer", "Finder", "Fundort", "Kommentar");

	private OccurrenceExportFields() {
	}

	public static double[] lonLat(Occurrence occurrence) {
		Position position = occurrence.getSample().getPosition();
		return new CoordinateTransformerFactory().getCoordinateTransformer(position.getEpsg(), 4326)
				.convert(position.getPosCenter());
	}

	/**
	 * The values in the order of the headers; numbers as Integer or Double, the rest as String.
	 */
	public static List<Object> values(Occurrence occurrence) {
		Position position = occurrence.getSample().getPosition();
		return Arrays.asList(occurrence.getId(), String.valueOf(occurrence.getUuid()), TaxonFormatter.format(occurrence.getTaxon()),
				occurrence.getSample().getDate().toString(), position.getMtb().getMtb(), position.getEpsg(),
				position.getPosCenter()[0], position.getPosCenter()[1], occurrence.getSample().getPrecision(),
				occurrence.getDeterminer() == null ? "" : PersonFormatter.format(occurrence.getDeterminer()),
				occurrence.getSample().getRecorder() == null ? "" : PersonFormatter.format(occurrence.getSample().getRecorder()),
				occurrence.getSample().getLocationComment(), occurrence.getComment());
	}
}
