/*
 * Stand-in for the floradb backend's Turboveg export (not available): the cover scales as a
 * dBase III file, one record per value of a scale: SCALE_CODE, SCALE_NAME, SHORT_NAME, PUBL_CODE,
 * CODE, MIN, MAX, MEAN (text in ISO-8859-1).
 */
package de.unigreifswald.botanik.floradb.export.dbf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;

public class CoverScaleDbfExport {

	private static final String[] NAMES = { "SCALE_CODE", "SCALE_NAME", "SHORT_NAME", "PUBL_CODE", "CODE", "MIN", "MAX", "MEAN" };
	private static final char[] TYPES = { 'C', 'C', 'C', 'C', 'C', 'N', 'N', 'N' };
	private static final int[] LENGTHS = { 10, 60, 20, 10, 5, 8, 8, 8 };
	private static final int DECIMALS = 2;

	public void export(List<CoverScale> coverScales, OutputStream out) {
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		int count = 0;
		for (CoverScale scale : coverScales) {
			for (CoverScaleValue value : scale.getCoverScaleValues()) {
				Object[] fields = { scale.getCode(), scale.getScaleName(), scale.getScaleNameShort(), scale.getPublication().getCode(),
						value.getCode(), value.getMin(), value.getMax(), value.getMean() };
				records.write(' ');
				for (int i = 0; i < fields.length; i++) {
					records.write(field(fields[i], i), 0, LENGTHS[i]);
				}
				count++;
			}
		}
		int recordLength = 1;
		for (int length : LENGTHS) {
			recordLength += length;
		}
		ByteBuffer header = ByteBuffer.allocate(32 + 32 * NAMES.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		LocalDate today = LocalDate.now();
		header.put((byte) 3).put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
		header.putInt(count).putShort((short) header.capacity()).putShort((short) recordLength);
		header.position(32);
		for (int i = 0; i < NAMES.length; i++) {
			byte[] name = NAMES[i].getBytes(StandardCharsets.US_ASCII);
			header.put(name).put(new byte[11 - name.length]).put((byte) TYPES[i]).putInt(0);
			header.put((byte) LENGTHS[i]).put((byte) (TYPES[i] == 'N' ? DECIMALS : 0)).put(new byte[14]);
		}
		header.put((byte) 0x0D);
		try {
			out.write(header.array());
			records.writeTo(out);
			out.write(0x1A);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Text left-aligned, numbers right-aligned, both padded with blanks and cut to the length.
	 */
	private static byte[] field(Object value, int index) {
		String text;
		if (TYPES[index] == 'N') {
			text = value == null ? "" : StringUtils.leftPad(String.format(Locale.ROOT, "%." + DECIMALS + "f", (Double) value), LENGTHS[index]);
		} else {
			text = StringUtils.defaultString((String) value);
		}
		return StringUtils.rightPad(StringUtils.left(text, LENGTHS[index]), LENGTHS[index]).getBytes(StandardCharsets.ISO_8859_1);
	}
}
