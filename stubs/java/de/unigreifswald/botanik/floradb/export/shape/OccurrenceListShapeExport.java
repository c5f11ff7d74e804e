/*
 * Stand-in for the floradb backend (not available): writes occurrences as an ESRI shapefile of
 * points (EPSG:4326, the centres of their plots) in a zip: export.shp and export.shx (the
 * geometries), export.dbf (dBase III, the attributes, ISO-8859-1) and export.prj (the system); for
 * a shopping cart the occurrences of its plots.
 */
package de.unigreifswald.botanik.floradb.export.shape;

import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.export.OccurrenceExportFields;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OccurrenceListShapeExport implements Export<Occurrence> {

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

	@Override
	public String getFileNameSuffix() {
		return ".zip";
	}

	@Override
	public void exportSamples(List<Sample> samples, OutputStream out) {
		export(samples.stream().flatMap(s -> s.getOccurrences().stream()).collect(Collectors.toList()), out);
	}

	private static final String PRJ = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
			+ "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
	private static final int POINT = 1;
	private static final int RECORD_BYTES = 28;
	/** dBase columns: name, type, length; the values are those of OccurrenceExportFields by index. */
	private static final Object[][] COLUMNS = { { "ID", 'N', 10, 0 }, { "TAXON", 'C', 100, 2 }, { "DATUM", 'C', 20, 3 },
			{ "MTB", 'C', 10, 4 }, { "GENAUIGK", 'N', 10, 8 }, { "BESTIMMER", 'C', 100, 9 }, { "FUNDORT", 'C', 254, 11 } };

	public void export(List<Occurrence> occurrences, OutputStream out) {
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			write(zip, "export.shp", shp(occurrences, false));
			write(zip, "export.shx", shp(occurrences, true));
			write(zip, "export.dbf", dbf(occurrences));
			write(zip, "export.prj", PRJ.getBytes(StandardCharsets.US_ASCII));
			zip.finish();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}

	/**
	 * The main file, or its index: a 100 byte header, then per point its record (header and
	 * content) or its index entry (offset and length in 16 bit words).
	 */
	private static byte[] shp(List<Occurrence> occurrences, boolean index) {
		int length = 100 + occurrences.size() * (index ? 8 : RECORD_BYTES);
		ByteBuffer buffer = ByteBuffer.allocate(length);
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		occurrences.stream().map(OccurrenceExportFields::lonLat).forEach(p -> {
			box[0] = Math.min(box[0], p[0]);
			box[1] = Math.min(box[1], p[1]);
			box[2] = Math.max(box[2], p[0]);
			box[3] = Math.max(box[3], p[1]);
		});
		buffer.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
		buffer.putInt(length / 2);
		buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(POINT);
		for (double value : occurrences.isEmpty() ? new double[4] : box) {
			buffer.putDouble(value);
		}
		buffer.position(100);
		for (int i = 0; i < occurrences.size(); i++) {
			buffer.order(ByteOrder.BIG_ENDIAN);
			if (index) {
				buffer.putInt((100 + i * RECORD_BYTES) / 2).putInt((RECORD_BYTES - 8) / 2);
			} else {
				double[] lonLat = OccurrenceExportFields.lonLat(occurrences.get(i));
				buffer.putInt(i + 1).putInt((RECORD_BYTES - 8) / 2);
				buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(POINT).putDouble(lonLat[0]).putDouble(lonLat[1]);
			}
		}
		return buffer.array();
	}

	private static byte[] dbf(List<Occurrence> occurrences) {
		int recordLength = 1;
		for (Object[] column : COLUMNS) {
			recordLength += (Integer) column[2];
		}
		int headerLength = 32 + 32 * COLUMNS.length + 1;
		ByteBuffer buffer = ByteBuffer.allocate(headerLength + occurrences.size() * recordLength + 1).order(ByteOrder.LITTLE_ENDIAN);
		LocalDate today = LocalDate.now();
		buffer.put((byte) 3).put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue())
				.put((byte) today.getDayOfMonth());
		buffer.putInt(occurrences.size()).putShort((short) headerLength).putShort((short) recordLength);
		buffer.position(32);
		for (Object[] column : COLUMNS) {
			int start = buffer.position();
			buffer.put(((String) column[0]).getBytes(StandardCharsets.US_ASCII));
			buffer.position(start + 11);
			buffer.put((byte) (char) column[1]).position(start + 16);
			buffer.put((byte) (int) (Integer) column[2]).put((byte) 0).position(start + 32);
		}
		buffer.put((byte) 0x0D);
		for (Occurrence occurrence : occurrences) {
			List<Object> values = OccurrenceExportFields.values(occurrence);
			buffer.put((byte) ' ');
			for (Object[] column : COLUMNS) {
				Object value = values.get((Integer) column[3]);
				String text = value == null ? "" : value.toString();
				int width = (Integer) column[2];
				text = text.length() > width ? text.substring(0, width) : text;
				text = column[1].equals('N') ? String.format("%" + width + "s", text) : String.format("%-" + width + "s", text);
				buffer.put(text.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		buffer.put((byte) 0x1A);
		return buffer.array();
	}
}
