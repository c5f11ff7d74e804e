/*
 * Before each test, stores an oak plot for the admin and opens its edit window from the first row
 * of the occurrence table. The tests then write plot and occurrence comments through the comment
 * dialog and check their order, author and storage. They also produce the herbarium sheet PDF and
 * check its text and where its label sits.
 */
package org.torvovan.vaadincomponents.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Table;
import com.vaadin.ui.TextArea;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.sample.view.CommentsView;
import org.torvovan.vaadincomponents.sample.view.OccurrenceView;
import org.torvovan.vaadincomponents.sample.view.PrintView;

/**
 * The comments and the herbarium sheet of a stored plot, opened from the occurrence table.
 */
public class DocumentationTest extends PlotTestSupport {

	private Sample plot;

	@Before
	public void openPlot() {
		login("admin@example.org", "geheim123");
		plot = storePlot(context().getUser().getPerson(), 13.3833, 54.095, "Quercus robur");
		navigate("funde/Quercus robur");
		Table table = (Table) find(screen(), c -> c instanceof Table).get(0);
		// The table holds a single row for the plot's one occurrence, and its edit button opens
		// the form.
		Object row = table.getItemIds().iterator().next();
		((com.vaadin.ui.Button) table.getItem(row).getItemProperty("edit").getValue()).click();
	}

	private OccurrenceView occurrenceView() {
		return (OccurrenceView) find(window(), c -> c instanceof OccurrenceView).get(0);
	}

	private void comment(String text) {
		CommentsView comments = (CommentsView) find(window(), c -> c instanceof CommentsView).get(0);
		// The editable area is the new comment; the read-only areas are stored comments.
		TextArea area = (TextArea) find(comments, c -> c instanceof TextArea && !c.isReadOnly()).get(0);
		// Sets the text as a client update would, so the area takes the value before save is
		// clicked.
		area.changeVariables(area, Map.of("curText", text, "text", text));
		comments.getSaveButton().click();
	}

	@Test
	public void commentsAreListedOldestFirstWithTheirAuthor() {
		form().getConferenceButton().click();
		comment("Erster Kommentar");
		// The button caption counts the stored comments.
		assertEquals("Kommentare (1)", form().getConferenceButton().getCaption());
		form().getConferenceButton().click();
		comment("Zweiter Kommentar");
		form().getConferenceButton().click();
		// The read-only areas list the stored comments in their shown order, oldest first.
		List<String> shown = find(window(), c -> c instanceof TextArea && c.isReadOnly()).stream()
				.map(c -> ((TextArea) c).getValue()).collect(Collectors.toList());
		assertEquals(List.of("Erster Kommentar", "Zweiter Kommentar"), shown);
		assertTrue(texts(window()).contains("Ada Admin"));
		// Closes the comment dialog so the occurrence view's own comment button can be used next.
		click(window(), "Abbrechen");

		occurrenceView().getCommentsButton().click();
		comment("Zum Fund");
		Sample stored = facade().loadSample(plot.getUuid(), context(), DataShareOption.NONE);
		assertEquals("Zum Fund", stored.getOccurrences().get(0).getComments().get(0).getComment());
		// The plot's first comment names the admin, so its author is the logged-in user.
		assertEquals("Ada", stored.getComments().get(0).getCreatedBy().getPerson().getFirstName());
	}

	@Test
	public void herbariumSheetHasTheLabelInTheChosenCorner() throws IOException {
		occurrenceView().getDocumentationButton().click();
		PrintView print = (PrintView) find(window(), c -> c instanceof PrintView).get(0);
		// Coordinates are shown longitude first, separated by " / ".
		assertEquals("13.3833 / 54.095", print.getCoordinatesTextField().getValue());
		print.getHerbaryTextField().setValue("Herbarium Greifswald");
		print.getChoosePositionOptionGroup().setValue("TOP_LEFT");
		OnDemandFileDownloader.OnDemandStreamResource pdf = download(print.getPrintButton());
		assertEquals("herbarysheet_Quercus_robur.pdf", pdf.getFilename());
		List<TextPosition> positions = new ArrayList<>();
		try (PDDocument document = Loader.loadPDF(bytes(pdf.getStream()))) {
			// Collects each text position passed to writeString while the text is extracted, so
			// the label's placement can be checked.
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
					positions.addAll(textPositions);
					super.writeString(text, textPositions);
				}
			};
			String text = stripper.getText(document);
			assertTrue(text, text.contains("Herbarium Greifswald"));
			assertTrue(text, text.contains("Quercus robur L."));
			assertTrue(text, text.contains("14.06.2024"));
		}
		// Every glyph must have x below 300 and top-measured y below 421, which puts the label
		// toward the upper left.
		assertTrue(positions.stream().allMatch(p -> p.getXDirAdj() < 300 && p.getYDirAdj() < 421));
	}
}
