/*
 * Stand-in for the floradb backend (not available): makes the PDF of a herbarium sheet (with
 * PDFBox), an A4 page with the label - a framed box with the sheet's texts - in the chosen
 * corner.
 */
package de.unigreifswald.botanik.floradb.model.impl;

import de.unigreifswald.botanik.floradb.types.HerbaryDocType;
import de.unigreifswald.botanik.floradb.types.HerbarySheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class PdfModelImpl {

	private static final float MARGIN = 28;
	private static final float LABEL_WIDTH = 283;
	private static final float LABEL_HEIGHT = 198;
	private static final float PADDING = 8;
	private static final float FONT_SIZE = 8.5f;
	private static final float LEADING = 11;

	public ByteArrayOutputStream createHerbaryPage(HerbaryDocType docType, HerbarySheet sheet) {
		PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
		PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			document.addPage(page);
			PDRectangle box = page.getMediaBox();
			boolean left = docType == HerbaryDocType.TOP_LEFT || docType == HerbaryDocType.BOTTOM_LEFT;
			boolean top = docType == HerbaryDocType.TOP_LEFT || docType == HerbaryDocType.TOP_RIGHT;
			float x = left ? MARGIN : box.getWidth() - MARGIN - LABEL_WIDTH;
			float y = top ? box.getHeight() - MARGIN - LABEL_HEIGHT : MARGIN;
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				content.addRect(x, y, LABEL_WIDTH, LABEL_HEIGHT);
				content.stroke();
				float lineY = y + LABEL_HEIGHT - PADDING - FONT_SIZE;
				for (String[] line : lines(sheet)) {
					for (String text : wrap(font, line[0] + line[1], LABEL_WIDTH - 2 * PADDING)) {
						if (lineY < y + PADDING) {
							break;
						}
						content.beginText();
						content.setFont(line[0].isEmpty() ? bold : font, line[0].isEmpty() ? FONT_SIZE + 1.5f : FONT_SIZE);
						content.newLineAtOffset(x + PADDING, lineY);
						content.showText(printable(font, text));
						content.endText();
						lineY -= LEADING;
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The label's lines as caption and text; the lines without caption (herbarium, names) are set in
	 * bold.
	 */
	private static List<String[]> lines(HerbarySheet sheet) {
		List<String[]> lines = new ArrayList<>();
		add(lines, "", sheet.getHerbary());
		add(lines, "", StringUtils.join(new String[] { StringUtils.defaultString(sheet.getLatinname()),
				StringUtils.defaultString(sheet.getAuthor()) }, " ").trim());
		add(lines, "", sheet.getGermanname());
		add(lines, "Bestimmt nach: ", sheet.getBook());
		add(lines, "Fundort: ", sheet.getLocality());
		add(lines, "Koordinaten: ", StringUtils.isBlank(sheet.getCoordinates()) ? null
				: sheet.getCoordinates() + " (EPSG:" + sheet.getEpsg() + ", Unschärfe " + sheet.getIndistinct() + ")");
		add(lines, "Habitat: ", sheet.getHabitat());
		add(lines, "leg./det.: ", sheet.getPerson());
		add(lines, "Datum: ", sheet.getDate());
		add(lines, "ID: ", sheet.getGuid());
		return lines;
	}

	private static void add(List<String[]> lines, String caption, String text) {
		if (StringUtils.isNotBlank(text)) {
			lines.add(new String[] { caption, text });
		}
	}

	private static List<String> wrap(PDType1Font font, String text, float width) throws IOException {
		List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.getStringWidth(printable(font, candidate)) / 1000 * FONT_SIZE > width) {
				lines.add(line.toString());
				line = new StringBuilder(word);
			} else {
				line = new StringBuilder(candidate);
			}
		}
		lines.add(line.toString());
		return lines;
	}

	/**
	 * The text with "?" for each character the standard font cannot show.
	 */
	private static String printable(PDType1Font font, String text) {
		StringBuilder printable = new StringBuilder();
		text.codePoints().forEach(c -> {
			try {
				font.encode(new String(Character.toChars(c)));
				printable.appendCodePoint(c);
			} catch (IOException | IllegalArgumentException e) {
				printable.append('?');
			}
		});
		return printable.toString();
	}
}
