/*
 * Stand-in for the floradb backend (not available): writes the occurrences of plots as KMZ, the
 * KML of OccurrenceListKmlExport zipped as doc.kml.
 */
package de.unigreifswald.botanik.floradb.export.kml;

import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OccurrenceListKmzExport implements Export<Occurrence> {

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

	@Override
	public String getFileNameSuffix() {
		return ".kmz";
	}

	@Override
	public void exportSamples(List<Sample> samples, OutputStream out) {
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("doc.kml"));
			new OccurrenceListKmlExport().export(samples.stream().flatMap(s -> s.getOccurrences().stream()).collect(Collectors.toList()), zip);
			zip.closeEntry();
			zip.finish();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
