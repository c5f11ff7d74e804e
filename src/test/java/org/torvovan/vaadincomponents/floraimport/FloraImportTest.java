/*
 * Drives the spreadsheet import wizard in the tabellen-import view with workbooks that Apache POI
 * builds in memory. The steps are upload, assigning a column to each caption, naming the survey,
 * reading the summary of failures and finishing. The plots the facade then stores are checked.
 * Separate tests check the controller's column-assignment rules and how ExcelDao reads points and
 * years. Helpers find components by type or caption on the current screen.
 */
package org.torvovan.vaadincomponents.floraimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eijsink.vaadin.components.formcheckbox.FormCheckBox;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Table;

import de.lordarel.portal.UITestSupport;
import de.lordarel.vaadincomponents.PersonComboBox;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.infinitenature.commons.pagination.impl.PageRequestImpl;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaadincomponents.floraimport.steps.SummaryStepImpl;
import org.vaadin.easyuploads.UploadField;

/**
 * The spreadsheet import from the workbook to the import job and its plots, as a logged-in user
 * drives the wizard.
 */
public class FloraImportTest extends UITestSupport {

	/**
	 * Rows that share this date, MTB and finder are merged into one plot in the first test.
	 */
	private static final Date MAY_1 = date(2020, 5, 1);

	@Before
	public void loginAsAdmin() {
		login("admin@example.org", "geheim123");
		navigate("tabellen-import");
	}

	private FloradbFacade facade() {
		return applicationContext.getBean("floradbFacadeImpl", FloradbFacade.class);
	}

	private static Date date(int year, int month, int day) {
		// Gives midnight of the day in the system zone, which the import reads back as the same
		// LocalDate.
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * A workbook whose first sheet holds the rows from this column on, the first row the captions; a
	 * null row is left out, a null value is a blank cell.
	 */
	private static Workbook workbook(int firstColumn, Object[]... rows) {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		// A single date style is shared by every date cell. Without a date format, Excel and POI
		// keep a date as a plain number, so the import would not see a date cell.
		CellStyle dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("dd.mm.yyyy"));
		for (int r = 0; r < rows.length; r++) {
			// A null row is skipped, but r still counts it, so later rows keep their sheet
			// positions.
			if (rows[r] == null) {
				continue;
			}
			Row row = sheet.createRow(r);
			for (int i = 0; i < rows[r].length; i++) {
				Object value = rows[r][i];
				Cell cell = row.createCell(firstColumn + i);
				if (value instanceof Date) {
					cell.setCellValue((Date) value);
					cell.setCellStyle(dateStyle);
				} else if (value instanceof Number) {
					// A POI numeric cell holds only a double, so 2049 is stored as 2049.0.
					cell.setCellValue(((Number) value).doubleValue());
				} else {
					cell.setCellValue((String) value);
				}
			}
		}
		return workbook;
	}

	private static File file(Workbook workbook) throws IOException {
		File file = File.createTempFile("funde", ".xlsx");
		file.deleteOnExit();
		// try-with-resources closes the stream before the file is uploaded.
		try (FileOutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file;
	}

	private void upload(File file) {
		((UploadField) find(screen(), c -> c instanceof UploadField).get(0)).setValue(file);
	}

	private void assign(Column... columns) {
		// The combo boxes of the first GridLayout follow the captions in sheet order, so the
		// columns must be passed in caption order.
		List<Component> boxes = find(find(screen(), c -> c instanceof GridLayout).get(0), c -> c instanceof ComboBox);
		for (int i = 0; i < columns.length; i++) {
			((ComboBox) boxes.get(i)).setValue(columns[i]);
		}
		click("Next");
	}

	private List<String> failures() {
		Grid grid = (Grid) find(screen(), c -> c instanceof Grid).get(0);
		return grid.getContainerDataSource().getItemIds().stream().map(row -> ((SummaryStepImpl.FailureRow) row).getLine() + ": "
				+ ((SummaryStepImpl.FailureRow) row).getErrorMessage()).collect(Collectors.toList());
	}

	private Button finish() {
		// The button is found by caption instead of clicked, so that its enabled state can be
		// checked.
		return (Button) find(screen(), c -> "Finish".equals(c.getCaption())).get(0);
	}

	private List<Sample> plots(Survey survey) {
		// Reads up to 100 occurrences on page 1, keeps the samples of the given survey and removes
		// duplicates by UUID, because each occurrence yields its own sample.
		return facade().getOccurrencePage(new OccurrenceFilter(), new PageRequestImpl(1, 100, null, null), context(), DataShareOption.NONE)
				.getContent().stream().map(Occurrence::getSample).filter(s -> s.getSurvey().getId() == survey.getId())
				.collect(Collectors.toMap(Sample::getUuid, s -> s, (a, b) -> a)).values().stream().collect(Collectors.toList());
	}

	@Test
	public void theWizardImportsTheSheetMergingTheRowsOfAPlotAndArchivesIt() throws Exception {
		File archive = new File(applicationContext.getEnvironment().resolvePlaceholders("${upload.dir}"), "archiv");
		// The files already in the archive are counted so that exactly one new file can be
		// expected after finishing.
		int archived = archive.exists() ? archive.list().length : 0;
		// With firstColumn 1 the sheet starts in column B. MTB is a number in two rows and the
		// string "2049/2" in the third.
		upload(file(workbook(1, new Object[] { "Art", "Datum", "MTB", "Finder" },
				new Object[] { "Quercus robur", MAY_1, 2049, "Ada Admin" },
				new Object[] { "Fagus sylvatica", MAY_1, 2049, "Ada Admin" },
				new Object[] { "Calluna vulgaris", date(2020, 6, 1), "2049/2", "Ada Admin" })));
		assign(Column.TAXON_NAME, Column.DATE, Column.MTB, Column.RECORDER);
		field("Projektname").setValue("Tabellenimport 2020");
		((FormCheckBox) find(screen(), c -> c instanceof FormCheckBox).get(0)).setValue(true);
		click("Next");
		click("Next");
		assertTrue(texts(screen()).contains("3"));
		click("Finish");

		// Finishing leads to the importe view.
		assertEquals("importe", state());
		Survey survey = facade().getSurveyByNameAndOwner("Tabellenimport 2020", null, context());
		List<Sample> plots = plots(survey);
		// Rows 1 and 2 share date, MTB and finder and form a plot of two occurrences; row 3
		// differs in date and MTB and forms a plot of one.
		assertEquals(List.of(1, 2), plots.stream().map(s -> s.getOccurrences().size()).sorted().collect(Collectors.toList()));
		Sample plot = plots.stream().filter(s -> s.getOccurrences().size() == 2).findFirst().get();
		// The numeric cell 2049 is read back as "2049", not "2049.0".
		assertEquals("2049", plot.getPosition().getMtb().getMtb());
		assertEquals(LocalDate.of(2020, 5, 1), plot.getDate().getEndDate());
		assertEquals(context().getCurrentPerson(), plot.getRecorder());
		// The finder is also set as the determiner of each occurrence.
		assertEquals(context().getCurrentPerson(), plot.getOccurrences().get(0).getDeterminer());
		assertEquals(archived + 1, archive.list().length);
		navigate("projekt/" + survey.getId());
		// The project view's example plot is the table that has a Coverage.coverCode column, and
		// its item ids are the taxon names.
		Table examplePlot = (Table) find(screen(), c -> c instanceof Table && ((Table) c).getContainerPropertyIds().contains("Coverage.coverCode")).get(0);
		assertEquals(Set.of("Quercus robur", "Fagus sylvatica"), Set.copyOf(examplePlot.getItemIds()));
		navigate("tabellen-import");
		// Returning to the import shows the wizard again from its first step, with one upload
		// field.
		assertEquals(1, find(screen(), c -> c instanceof UploadField).size());
	}

	@Test
	public void eachColumnAssignmentRuleReportsItsMessage() {
		// The controller is the bean named like the view.
		FloraimportControllerImpl controller = (FloraimportControllerImpl) applicationContext.getBean("tabellen-import");
		// Each rule gives the expected message first and then columns that break it. For example,
		// FROM_YEAR without TO_YEAR gives "Bis Jahr fehlt", and LAT with EPSG but no LON gives
		// "Breite oder Länge fehlt". LOCATION_REF alone counts as no place, and point or WKT
		// columns together with MTB count as too many place columns.
		Object[][] rules = { { "Kein Taxon", Column.DATE, Column.MTB }, { "Kein Datum", Column.GERMAN_SL_ID, Column.MTB },
				{ "Zu viele Datumsspalten", Column.TAXON_NAME, Column.DATE, Column.FROM_YEAR, Column.TO_YEAR, Column.MTB },
				{ "Bis Jahr fehlt", Column.TAXON_NAME, Column.FROM_YEAR, Column.MTB },
				{ "Von Jahr fehlt", Column.TAXON_NAME, Column.TO_YEAR, Column.MTB }, { "Kein Ort", Column.TAXON_NAME, Column.DATE },
				{ "Kein Ort", Column.TAXON_NAME, Column.DATE, Column.LOCATION_REF },
				{ "Breite oder Länge fehlt", Column.TAXON_NAME, Column.DATE, Column.LAT, Column.EPSG },
				{ "Zu viele Ortsspalten", Column.TAXON_NAME, Column.DATE, Column.LAT, Column.LON, Column.MTB },
				{ "Zu viele Ortsspalten", Column.TAXON_NAME, Column.DATE, Column.WKT, Column.MTB } };
		// Reading the notifications once first means each later read sees only what the rule under
		// test raised; the final empty read shows valid assignments raise nothing.
		notifications();
		for (Object[] rule : rules) {
			// The row is typed Object, so copyOfRange with Column[].class copies the entries after
			// the message into a Column array.
			Column[] columns = Arrays.copyOfRange(rule, 1, rule.length, Column[].class);
			assertFalse(controller.isValidColumnAssignment(assignments(columns)));
			assertTrue(rule[0].toString(), notifications().startsWith(rule[0] + ": "));
		}
		assertTrue(controller.isValidColumnAssignment(assignments(Column.TAXON_NAME, Column.DATE, Column.MTB)));
		assertTrue(controller.isValidColumnAssignment(assignments(Column.TAXON_NAME, Column.FROM_YEAR, Column.TO_YEAR, Column.LAT,
				Column.LON)));
		assertEquals("", notifications());
		List<ColumnAssignment> withUnassigned = assignments(Column.TAXON_NAME, Column.MTB);
		// A caption without a column counts as unassigned. Since TAXON_NAME and MTB cover the
		// taxon and the place, DATE is the only missing category.
		withUnassigned.add(new ColumnAssignment("Bemerkung"));
		assertEquals(List.of(AssignmentCategory.DATE), controller.getMissingFieldAssignmends(withUnassigned));
	}

	private static List<ColumnAssignment> assignments(Column... columns) {
		List<ColumnAssignment> assignments = new ArrayList<>();
		for (Column column : columns) {
			// The caption is the enum name, and the column is assigned explicitly.
			ColumnAssignment assignment = new ColumnAssignment(column.name());
			assignment.setColumn(column);
			assignments.add(assignment);
		}
		return assignments;
	}

	@Test
	public void theSummaryListsEachBadRowUntilItsPersonIsReplaced() throws Exception {
		// The row at index 2 has an unknown taxon, the MTB "9999x" and an unknown finder. The row
		// at index 3 has the text "gestern" where a date cell is needed.
		upload(file(workbook(0, new Object[] { "Art", "Datum", "MTB", "Finder" },
				new Object[] { "Quercus robur", MAY_1, "2049", "Admin, Ada" },
				new Object[] { "Foobarus maximus", MAY_1, "9999x", "Mustermann, Max" },
				new Object[] { "Fagus sylvatica", "gestern", "2049", "Admin, Ada" })));
		assign(Column.TAXON_NAME, Column.DATE, Column.MTB, Column.RECORDER);
		field("Projektname").setValue("Fehlerhaft");
		ComboBox nameFormat = (ComboBox) find(screen(), c -> "Namensformat".equals(c.getCaption())).get(0);
		// With this format, finder texts in "Last, First" form are resolved as persons.
		nameFormat.setValue(NameFormat.LASTNAME_COMMA_FIRSTNAME);
		// Going back and forward checks that the chosen format is kept.
		click("Back");
		click("Next");
		assertEquals(NameFormat.LASTNAME_COMMA_FIRSTNAME, nameFormat.getValue());
		click("Next");
		// The one finder that could not be resolved gets a replacement box captioned with the text
		// as written.
		PersonComboBox replacement = (PersonComboBox) find(screen(), c -> c instanceof PersonComboBox).get(0);
		assertEquals("Mustermann, Max", replacement.getCaption());
		click("Next");
		assertEquals(List.of("3: Finder \"Mustermann, Max\" nicht gefunden.", "3: Taxon \"Foobarus maximus\" nicht gefunden.",
				"3: Die Ortsangabe ist ungültig.", "4: Das Datum fehlt oder ist keine Datumszelle."), failures());
		// Finish stays disabled while any failure is listed.
		assertFalse(finish().isEnabled());

		click("Back");
		// After the replacement only the finder failure goes away, and the taxon, place and date
		// failures still keep Finish disabled.
		replacement.setValue(context().getCurrentPerson());
		click("Next");
		assertFalse(failures().stream().anyMatch(failure -> failure.contains("Finder")));
		assertFalse(finish().isEnabled());
	}

	@Test
	public void aMissingRowIsSkippedAndRowsWithoutYearsOrPlaceAreListed() throws Exception {
		upload(file(workbook(0, new Object[] { "Art", "Von", "Bis", "MTB" }, new Object[] { "Quercus robur", 2010, 2015, "2049/2" }, null,
				new Object[] { "Fagus sylvatica", 2012, null, null })));
		assign(Column.TAXON_NAME, Column.FROM_YEAR, Column.TO_YEAR, Column.MTB);
		field("Projektname").setValue("Lücken");
		click("Next");
		click("Next");
		assertEquals(List.of("4: Die Ortsangabe ist ungültig.", "4: Das Datum fehlt oder ist keine Datumszelle."), failures());
	}

	@Test
	public void numericCaptionsAndBlankCellsOfAPointAreRead() {
		// The numeric caption 2020 is read as "2020", not "2020.0".
		assertEquals(List.of("Art", "2020"), SpreadSheetHelper.extractCaptions(workbook(0, new Object[] { "Art", 2020 })));
		ExcelDao dao = new ExcelDao(workbook(0, new Object[] { "LON", "LAT", "EPSG" }, new Object[] { 13.95, 53.98, null },
				new Object[] { null, 54, 4326 }));
		dao.setColumnAssingments(assignments(Column.LON, Column.LAT, Column.EPSG));
		// A row with a blank EPSG cell takes this default.
		dao.setEpsg(4326);
		// Positions are keyed by row index, so 1 is the first data row; the second data row has no
		// LON and therefore no position.
		assertEquals(4326, dao.getPositions().get(1).getEpsg());
		assertEquals(null, dao.getPositions().get(2));
	}

	@Test
	public void pointsAndYearsAreReadWithTheDefaultSystem() {
		ExcelDao dao = new ExcelDao(workbook(0, new Object[] { "TAXON_NAME", "FROM_YEAR", "TO_YEAR", "LON", "LAT" },
				new Object[] { "Calluna vulgaris", 2010, 2015, 13.95, 53.98 },
				new Object[] { "Calluna vulgaris", 2012, 2012, "13.9", "54" }));
		dao.setFloradbFacade(facade());
		dao.setColumnAssingments(assignments(Column.TAXON_NAME, Column.FROM_YEAR, Column.TO_YEAR, Column.LON, Column.LAT));
		dao.setEpsg(4326);
		List<Sample> samples = new ArrayList<>(dao.getSamples(false));
		// A span from 2010 to 2015 renders as "bis 2015", and equal years render as the single
		// year.
		assertEquals("bis 2015", samples.get(0).getDate().toString());
		assertEquals("2012", samples.get(1).getDate().toString());
		assertEquals("POINT (13.95 53.98)", samples.get(0).getPosition().getWkt());
		// The position read from text cells takes its EPSG from setEpsg.
		assertEquals(4326, samples.get(1).getPosition().getEpsg());
	}
}
