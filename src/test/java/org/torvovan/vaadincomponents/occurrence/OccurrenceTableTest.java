/*
 * Drives the occurrence table at the "funde" and "meine-funde" addresses in an in-process UI,
 * checking the filter prompt, synonym lookup with rewriting of the address, map-sheet filtering,
 * pages of thirty with header sorting, editing and deleting through row buttons, and the Excel,
 * KML and shapefile exports. Before each test the logged-in admin stores two plots: one at
 * 13.40/54.10 with oak and beech, and one at 13.45/53.95 with oak alone. The helpers fetch the
 * current screen's table on every call, so they read whatever view the last navigate call
 * produced.
 */
package org.torvovan.vaadincomponents.occurrence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Button;
import com.vaadin.ui.Table;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.map.PositionField;
import org.torvovan.vaadincomponents.occurrence.table.view.OccurrenceTableView;
import org.torvovan.vaadincomponents.sample.PlotTestSupport;

/**
 * The occurrence tables: filters, paging, sorting, and editing or deleting from a row.
 */
public class OccurrenceTableTest extends PlotTestSupport {

	private Person admin;
	/**
	 * The two-taxon plot, kept so tests can check its uuid in the edit form and reload it from the
	 * facade after deletes.
	 */
	private Sample plot;

	@Before
	public void storePlots() {
		// Login comes first because context().getUser() must return the admin, who becomes the
		// recorder of both plots.
		login("admin@example.org", "geheim123");
		admin = context().getUser().getPerson();
		plot = storePlot(admin, 13.40, 54.10, "Quercus robur", "Fagus sylvatica");
		storePlot(admin, 13.45, 53.95, "Quercus robur");
	}

	private OccurrenceTableView view() {
		return (OccurrenceTableView) screen();
	}

	private Table table() {
		return view().getOccurrenceTable();
	}

	/**
	 * Reads one property from every item id in the table's order, for example the "id" column
	 * after sorting.
	 */
	private List<Object> column(String property) {
		return table().getItemIds().stream().map(id -> table().getItem(id).getItemProperty(property).getValue())
				.collect(Collectors.toList());
	}

	/**
	 * Picks a row by its position in item id order and casts the generated cell to a Button; row
	 * must be below the table size.
	 */
	private Button rowButton(int row, String property) {
		Object id = table().getItemIds().toArray()[row];
		return (Button) table().getItem(id).getItemProperty(property).getValue();
	}

	@Test
	public void withoutFilterAsksForOneAndOffersNoExport() {
		// With no taxon in the address no filter applies, so the table stays empty and export is
		// disabled.
		navigate("funde");
		assertEquals("Bitte wählen Sie ein Taxon oder ein Messtischblatt.", view().getFilterLabel().getValue());
		assertFalse(view().getExcelButton().isEnabled());
		assertTrue(table().getItemIds().isEmpty());
	}

	@Test
	public void taxonInThePathFiltersWithItsSynonyms() {
		navigate("funde/Quercus pedunculata");
		assertEquals(2, table().size());
		assertEquals("2 Funde", table().getCaption());
		assertEquals("Mit den Synonymen: Quercus pedunculata", view().getFilterLabel().getValue());
		// The synonym in the path is replaced by the accepted name in the fragment, with the space
		// encoded as %20.
		assertEquals("!funde/Quercus%20robur", ui.getPage().getLocation().getRawFragment());
		assertEquals("1846/344", column("MTB").get(0));
	}

	@Test
	public void aTaxonFirstFoundAfterTheTableOpenedIsShownByItsAddress() {
		navigate("funde/Quercus robur");
		storePlot(admin, 13.40, 54.10, "Calluna vulgaris");
		// Navigating to the new taxon's address finds it, though that taxon was stored after the
		// table first opened.
		navigate("funde/Calluna vulgaris");
		assertEquals(1, table().size());
		assertEquals("!funde/Calluna%20vulgaris", ui.getPage().getLocation().getRawFragment());
	}

	@Test
	public void mapSheetFilters() {
		navigate("funde");
		PositionField sheet = view().getMapComponent();
		// The mode is set first, then the sheet number, and onModeChanged pushes the sheet into
		// the filter.
		sheet.setSelectionMode(PositionField.SelectionMode.MTB);
		sheet.getView().setMTBValue("2046");
		sheet.onModeChanged();
		// One row means the sheet holds only the plot at 53.95, the one with a single occurrence;
		// the other plot would add two rows.
		assertEquals(1, table().size());
		assertEquals("Funde 1 bis 1", view().getPageLabel().getValue());
	}

	@Test
	public void pagesOfThirtySortedByAClickedHeader() {
		// Thirty birch plots fill exactly one page, so the next button stays disabled.
		for (int i = 0; i < 30; i++) {
			storePlot(admin, 13.40, 54.10, "Betula pendula");
		}
		navigate("funde/Betula pendula");
		assertEquals(30, table().size());
		assertEquals("30 Funde", table().getCaption());
		assertFalse(view().getNextButton().isEnabled());
		// A thirty-first plot needs a second page; leaving for "funde" and coming back reloads the
		// table so that plot is counted.
		storePlot(admin, 13.40, 54.10, "Betula pendula");
		navigate("funde");
		navigate("funde/Betula pendula");
		assertTrue(view().getNextButton().isEnabled());
		view().getNextButton().click();
		assertEquals("Funde 31 bis 31", view().getPageLabel().getValue());
		view().getBackButton().click();
		assertFalse(view().getBackButton().isEnabled());

		// Uses the first registered header listener and sends it two clicks on "id"; after the
		// second click the rows are expected in descending order.
		Table.HeaderClickListener header = (Table.HeaderClickListener) table().getListeners(Table.HeaderClickEvent.class).iterator()
				.next();
		header.headerClick(new Table.HeaderClickEvent(table(), "id", new MouseEventDetails()));
		header.headerClick(new Table.HeaderClickEvent(table(), "id", new MouseEventDetails()));
		// There are thirty-four occurrences in all (three from @Before and thirty-one birch), so
		// the first page of thirty runs from 34 down to 5 (34 − 29).
		assertEquals(34, column("id").get(0));
		assertEquals(5, column("id").get(29));
	}

	@Test
	public void detailsOpenThePlotAndSavedChangesShowInTheTable() {
		navigate("funde/Quercus robur");
		rowButton(0, "edit").click();
		// The first edit window is closed, which checks that the row button opens a second window
		// afterwards.
		ui.removeWindow(window());
		rowButton(0, "edit").click();
		assertEquals(plot.getUuid().toString(), form().getUuidLabel().getValue());
		form().getLocationCommentTextField().setValue("Am Ryck");
		notifications();
		form().getSaveButton().click();
		assertNull(window());
		// The save should produce exactly one notification containing "gespeichert", and the
		// edited comment must show in the table without navigating again.
		assertEquals(1, notifications().split("gespeichert").length - 1);
		assertTrue(column("locationComment").contains("Am Ryck"));
	}

	@Test
	public void deletingTheLastOccurrenceDeletesThePlot() {
		navigate("funde/Fagus sylvatica");
		// Deleting beech leaves the plot with its oak, so one occurrence remains.
		rowButton(0, "delete").click();
		click(window(), "Ja");
		assertEquals(1, facade().loadSample(plot.getUuid(), context(), DataShareOption.NONE).getOccurrences().size());
		navigate("funde/Quercus robur");
		// Row 0 of the oak table is this plot's last occurrence; deleting it removes the plot, and
		// only the other plot's oak stays listed.
		rowButton(0, "delete").click();
		click(window(), "Ja");
		assertNull(facade().loadSample(plot.getUuid(), context(), DataShareOption.NONE));
		assertEquals(1, table().size());
	}

	@Test
	public void myOccurrencesAreOnlyTheUsersOwn() {
		// Another person's oak makes three oak rows in "funde"; "meine-funde" also shows three,
		// which are the admin's oak, beech and oak, across all taxa.
		storePlot(new Person(99, "Max", "Muster", "max@example.org"), 13.40, 54.10, "Quercus robur");
		navigate("funde/Quercus robur");
		assertEquals(3, table().size());
		navigate("meine-funde");
		assertEquals(3, table().size());
		assertTrue(view().getMyOccurrencesLabel().isVisible());
		assertTrue(table().getItemIds().stream().allMatch(o -> admin.equals(((Occurrence) o).getSample().getRecorder())));
	}

	@Test
	public void exportsWriteTheFilteredOccurrences() throws Exception {
		navigate("funde/Quercus robur");
		OnDemandFileDownloader.OnDemandStreamResource excel = download(view().getExcelButton());
		assertEquals("export.xlsx", excel.getFilename());
		try (XSSFWorkbook workbook = new XSSFWorkbook(excel.getStream())) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based, so 2 means a header row plus one row for each of the
			// two oak occurrences.
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("Taxon", sheet.getRow(0).getCell(2).getStringCellValue());
			assertEquals("Quercus robur", sheet.getRow(1).getCell(2).getStringCellValue());
			assertEquals("14.06.2024", sheet.getRow(1).getCell(3).getStringCellValue());
			assertEquals(13.40, sheet.getRow(1).getCell(6).getNumericCellValue(), 1e-9);
		}

		String kml = new String(bytes(download(view().getKmlButton()).getStream()), StandardCharsets.UTF_8);
		assertEquals(2, kml.split("<Placemark>").length - 1);
		// Writes one Placemark per oak occurrence, with coordinates given longitude first.
		assertTrue(kml, kml.contains("<Point><coordinates>13.4,54.1</coordinates></Point>"));

		Map<String, ByteBuffer> files = new HashMap<>();
		try (ZipInputStream zip = new ZipInputStream(download(view().getShapeButton()).getStream())) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Each zip entry is read fully and wrapped in a buffer, with little-endian as the
				// default order.
				files.put(entry.getName(), ByteBuffer.wrap(bytes(zip)).order(ByteOrder.LITTLE_ENDIAN));
			}
		}
		assertEquals(new TreeSet<>(Arrays.asList("export.dbf", "export.prj", "export.shp", "export.shx")), new TreeSet<>(files.keySet()));
		ByteBuffer shp = files.get("export.shp");
		// In the shapefile header, byte 24 holds the big-endian file length in 16-bit words. The
		// expected length is 100 header bytes plus two point records of 28 bytes each (8 for the
		// record header, 4 for the type, 16 for x and y).
		assertEquals(100 + 2 * 28, shp.order(ByteOrder.BIG_ENDIAN).getInt(24) * 2);
		// order() changed the order of this same buffer at the line above, so little-endian must
		// be set again before reading the header fields.
		shp.order(ByteOrder.LITTLE_ENDIAN);
		// Shape type 1 is point in the shapefile standard.
		assertEquals(1, shp.getInt(32));
		// The first record starts at 100; after its 8-byte header and 4-byte type, x lies at 112
		// and y at 120.
		assertEquals(13.40, shp.getDouble(112), 1e-9);
		assertEquals(54.10, shp.getDouble(120), 1e-9);
		// The index file holds the 100-byte header plus 8 bytes per record, so two records give
		// 116.
		assertEquals(116, files.get("export.shx").order(ByteOrder.BIG_ENDIAN).getInt(24) * 2);
		ByteBuffer dbf = files.get("export.dbf");
		// In the dBASE header, offset 4 holds the record count and offset 8 the header length.
		assertEquals(2, dbf.getInt(4));
		// Starts at the first record (the header length from offset 8), skips its one-byte
		// deletion flag and 10 further bytes, then reads 100 bytes, whose padding trim() removes.
		String record = new String(dbf.array(), dbf.getShort(8) + 1 + 10, 100, StandardCharsets.ISO_8859_1);
		assertEquals("Quercus robur", record.trim());
	}
}
