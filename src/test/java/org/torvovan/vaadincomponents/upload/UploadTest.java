/*
 * Tests the upload wizard as a logged-in admin. A relevé file is uploaded, each step asks for what
 * the file lacks (precision, cover scale, taxon mapping, location, folder and name), and the
 * import is then checked through the facade. Other tests call the file reader directly, page the
 * list of import jobs, and drop a file into the upload directory. The current step is read from
 * the label styled "wizard-current-step", whose text is the step number and title.
 */
package org.torvovan.vaadincomponents.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

import de.lordarel.portal.UITestSupport;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.model.ImporterModel;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.LoadSamplesSurvey;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.User;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.coverscale.CoverScaleEditView;
import org.torvovan.vaadincomponents.occurrence.table.view.OccurrenceTableView;
import org.vaadin.easyuploads.UploadField;

/**
 * The upload wizard from the relevé file to the stored plots, the import list and the plain file
 * drop, as a logged-in user drives them.
 */
public class UploadTest extends UITestSupport {

	/**
	 * This is the column row of every generated file: nine semicolon-separated fields, so each row
	 * passed to file() must give them in this order, with decimal commas in the coordinates.
	 */
	private static final String HEADER = "Datenquelle;Aufnahme;Datum;Länge;Breite;Unschärfe;Skala;Art;Deckung\n";

	@Before
	public void loginAsAdmin() {
		login("admin@example.org", "geheim123");
	}

	private FloradbFacade facade() {
		return applicationContext.getBean("floradbFacadeImpl", FloradbFacade.class);
	}

	/**
	 * The file is written as UTF-8 because the header holds umlauts; it is a temporary file
	 * removed when the JVM exits.
	 */
	private static File file(String rows) throws IOException {
		File file = File.createTempFile("releves", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), (HEADER + rows).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * new File(URI) accepts only file URIs, so the resource must lie on the file system and not
	 * inside a jar.
	 */
	private static File sampleFile() throws Exception {
		return new File(UploadTest.class.getResource("/upload/releves.csv").toURI());
	}

	/**
	 * Setting the value of the first UploadField hands the file over as an upload would.
	 */
	private void upload(File file) {
		((UploadField) find(screen(), c -> c instanceof UploadField).get(0)).setValue(file);
	}

	private String currentStep() {
		return ((Label) find(screen(), c -> "wizard-current-step".equals(c.getStyleName())).get(0)).getValue();
	}

	/**
	 * Counts every label styled "wizard-...", the current step included: 1 before any upload, 3 or
	 * 4 for the later files. String.valueOf turns a missing style into "null" instead of failing.
	 */
	private int steps() {
		return find(screen(), c -> c instanceof Label && String.valueOf(c.getStyleName()).startsWith("wizard-")).size();
	}

	/**
	 * A null caption takes the first table of any caption.
	 */
	private Table table(String caption) {
		return (Table) find(screen(), c -> c instanceof Table && (caption == null || caption.equals(c.getCaption()))).get(0);
	}

	/**
	 * Returns the value of the column in the first item by iteration order; the tests use it to
	 * reach the editor component placed in that cell.
	 */
	private static Object cell(Table table, String column) {
		return table.getItem(table.getItemIds().iterator().next()).getItemProperty(column).getValue();
	}

	@Test
	public void theWizardImportsTheFileWithTheAnswersOfEachStep() throws Exception {
		navigate("upload");
		upload(sampleFile());
		// The sample file has a sample without precision, so the second step asks for it and 15 m
		// is entered.
		assertEquals("2. Unschärfe", currentStep());
		((AbstractTextField) cell(table(null), "Unschärfe in m")).setValue("15");
		click("Weiter");

		// The cover scale step lists the unknown scale with a button that opens its editor in a
		// window.
		Table scales = table(null);
		((Button) cell(scales, "Anlegen")).click();
		Window window = ui.getWindows().iterator().next();
		CoverScaleEditView scaleView = (CoverScaleEditView) find(window, c -> c instanceof CoverScaleEditView).get(0);
		assertEquals("LONDO", scaleView.getCoverScaleName().getValue());
		// Every value of the new scale gets the range 0 to 100, and a mean of 80 for code "8" or 1
		// otherwise.
		for (Object id : scaleView.getCoverScaleTable().getItemIds()) {
			CoverScaleValue value = ((BeanItem<CoverScaleValue>) scaleView.getCoverScaleTable().getItem(id)).getBean();
			value.setMin(0d);
			value.setMax(100d);
			value.setMean(value.getCode().equals("8") ? 80d : 1d);
		}
		scaleView.getSaveButton().click();
		// Saving the scale removes it from the unknown ones, leaving the table empty.
		assertEquals(0, scales.size());
		click("Weiter");

		// Taxa are keyed by their names in the file; the single unmapped one is assigned the first
		// facade hit for "Carex arenaria".
		assertTrue(table("Zugeordnete Taxa").getItemIds().containsAll(List.of("Festuca ovina agg.", "Empetrum nigrum subsp. nigrum")));
		Table missing = table("Nicht zugeordnete Taxa");
		assertEquals(List.of("Carex arenaria agg."), new ArrayList<>(missing.getItemIds()));
		((TaxonComboBox) cell(missing, "Zuordnung")).setValue(facade().findTaxa(new TaxaFilter("Carex arenaria", null), 0, 1).get(0));
		click("Weiter");

		ComboBox location = (ComboBox) cell(table(null), "Fundort");
		location.setValue(location.getItemIds().stream().filter(p -> ((Position) p).getCode().equals("Location.usedom")).findFirst().get());
		click("Weiter");

		// There are two "Ordner" boxes. Picking the entry with id 0 in the second opens a window
		// to create a folder, and after "Anlegen" the first box holds the new folder.
		List<?> folders = find(screen(), c -> c instanceof ComboBox && "Ordner".equals(c.getCaption()));
		ComboBox folder = (ComboBox) folders.get(1);
		folder.setValue(folder.getItemIds().stream().filter(s -> ((SurveyHeader) s).getId() == 0).findFirst().get());
		window = ui.getWindows().iterator().next();
		((AbstractTextField) find(window, c -> c instanceof AbstractTextField).get(0)).setValue("Usedom-Kartierung");
		click(window, "Anlegen");
		assertEquals("Usedom-Kartierung", ((SurveyHeader) ((ComboBox) folders.get(0)).getValue()).getTitle());
		((CheckBox) find(screen(), c -> "Alle importieren".equals(c.getCaption())).get(0)).setValue(true);
		field("Name").setValue("Küstenheiden Usedom 2019");
		click("Weiter");

		// The summary lists the replacement chosen in the taxa step, keyed by the file's name.
		assertEquals("Carex arenaria", table("Diese Taxa werden ersetzt").getItem("Carex arenaria agg.").getItemProperty("Ersetzt durch").getValue());
		click("Importieren");
		assertEquals("importe", state());
		// The sample file has two surveys, hence two import jobs.
		assertEquals(2, table(null).size());
		// The named survey lies in the new folder; it holds 2 samples, while the folder counts 4.
		Survey heaths = facade().getSurveyByNameAndOwner("Küstenheiden Usedom 2019", null, context());
		assertEquals("Usedom-Kartierung", facade().loadSurvey(heaths.getParentId(), null).getTitle());
		assertEquals(2, facade().loadSurveyStatistic(heaths.getId()).getSampleCount());
		assertEquals(4, facade().loadSurveyStatistic(heaths.getParentId()).getSampleCount());
		navigate("funde/Carex arenaria");
		assertEquals(1, ((OccurrenceTableView) screen()).getOccurrenceTable().size());

		navigate("deckungsskalen");
		// The new scale is stored, making two scales in the list.
		assertEquals(2, table(null).size());
		navigate("upload");
		// This upload uses the now known scale and gives coordinates and precision, so it needs
		// only three steps and shows no replacement table.
		upload(file("Moore;4;2019;13,95;53,98;10;LONDO;Calluna vulgaris;8\n"));
		assertEquals(3, steps());
		((CheckBox) find(screen(), c -> "Alle importieren".equals(c.getCaption())).get(0)).setValue(true);
		click("Weiter");
		assertFalse(table("Diese Taxa werden ersetzt").isVisible());
	}

	/**
	 * A null code clears the location; an unknown code makes findFirst().get() throw
	 * NoSuchElementException.
	 */
	private void chooseLocation(String code) {
		ComboBox location = (ComboBox) cell(table(null), "Fundort");
		location.setValue(code == null ? null
				: location.getItemIds().stream().filter(p -> ((Position) p).getCode().equals(code)).findFirst().get());
	}

	@Test
	public void aLocationChosenAgainOrClearedPlacesThePlotsAndAFileWithoutSurveysShowsNone() throws Exception {
		navigate("upload");
		// The row has no coordinates, so the second step asks for the location.
		upload(file("Moore;4;2019;;;10;BB;Calluna vulgaris;1\n"));
		assertEquals("2. Fundort", currentStep());
		chooseLocation("Location.usedom");
		// Choosing a location and then clearing it leaves the plots without a place, so the next
		// step finds no surveys and says so.
		chooseLocation(null);
		click("Weiter");
		assertTrue(texts(screen()).contains("Keine Projekte gefunden."));
		click("Zurück");
		click("Zurück");
		upload(file("Moore;4;2019;;;10;BB;Calluna vulgaris;1\n"));
		chooseLocation("Location.usedom");
		// Of two locations chosen in a row the last wins: the stored sample of "Moore" carries
		// only "Location.ruegen".
		chooseLocation("Location.ruegen");
		click("Weiter");
		((CheckBox) find(screen(), c -> "Alle importieren".equals(c.getCaption())).get(0)).setValue(true);
		click("Weiter");
		click("Importieren");
		Survey moore = facade().getSurveyByNameAndOwner("Moore", null, context());
		assertEquals(List.of("Location.ruegen"), facade().findAllSamples(context()).stream().filter(s -> s.getSurvey().getId() == moore.getId())
				.map(s -> s.getPosition().getCode()).collect(Collectors.toList()));
	}

	@Test
	public void theReaderSetsApartWhatLacksAndACorruptRowCorruptsItsSurvey() throws Exception {
		// Read without the wizard, the sample file yields two surveys in file order. The heath
		// survey has 2 samples, the first with 3 occurrences, and 1 without precision; the reed
		// survey has one without location and one without coverage.
		LoadSamplesResponse response = facade().loadSamplesFromFile(sampleFile(), "releves.csv",
				context());
		assertEquals(List.of("Heiden Usedom", "Röhricht Peenestrom"),
				response.getSurveys().stream().map(s -> s.getSurvey().getTitle()).collect(Collectors.toList()));
		LoadSamplesSurvey heaths = response.getSurveys().get(0);
		assertEquals(2, heaths.getSamples().size());
		assertEquals(3, heaths.getSamples().get(0).getOccurrences().size());
		assertEquals(1, heaths.getSamplesWithoutPrecision().size());
		LoadSamplesSurvey reeds = response.getSurveys().get(1);
		assertEquals(1, reeds.getSamplesWithoutLocation().size());
		assertEquals(1, reeds.getSamplesWithoutCoverage().size());
		assertEquals(List.of("8", ".1"), response.getUnknownCoverScales().iterator().next().getCoverScaleValues().stream()
				.map(CoverScaleValue::getCode).collect(Collectors.toList()));
		assertFalse(response.isCorrupt());
		assertTrue(response.getErrors().isEmpty());

		// A numeric precision fills the gap; a non-numeric one sets it back to null, so the sample
		// is listed as lacking precision again.
		heaths.updatePrecision("20");
		assertTrue(heaths.getSamplesWithoutPrecision().isEmpty());
		heaths.updatePrecision("zwanzig");
		assertEquals(null, heaths.getSamplesWithoutPrecision().get(0).getPrecision());

		response = facade().loadSamplesFromFile(file("Moore;1;2019;13,9;53,9;10;BB;Calluna vulgaris;7\nMoore;2;31.02.2019;13,9;53,9;10;BB;Calluna vulgaris;1\n"
				+ "Heide;3;2019;13,9;53,9;10;BB;Calluna vulgaris;1\n"), "moore.csv", context());
		assertEquals(List.of("Moore"), new ArrayList<>(response.getErrors().keySet()));
		assertTrue(response.getErrors().get("Moore").contains("Zeile 3: Datum \"31.02.2019\" ist ungültig"));
		// Only the survey with the bad row is corrupt; "Heide" stays importable.
		assertTrue(response.getSurveyByName("Moore").isCorrupt());
		assertEquals(1, response.getSurveyByName("Moore").getSamplesWithoutCoverage().size());
		assertFalse(response.getSurveyByName("Heide").isCorrupt());
	}

	@Test
	public void aCorruptFileBlocksAndASecondUploadAfterBackReplacesTheSteps() throws Exception {
		navigate("upload");
		// "x" as the plot number makes the file corrupt; the wizard stops at the error step, and
		// "Weiter" does not move on.
		upload(file("Moore;x;2019;13,9;53,9;10;BB;Calluna vulgaris;1\n"));
		assertEquals("2. Fehler", currentStep());
		click("Weiter");
		assertEquals("2. Fehler", currentStep());
		click("Zurück");
		// After going back, a new upload replaces the earlier steps: four now, with the unmapped
		// taxon.
		upload(file("Moore;4;2019;13,9;53,9;10;BB;Calluna vulgaris;1\nMoore;4;2019;13,9;53,9;10;BB;Rubus fruticosus s. l.;1\n"));
		assertEquals(4, steps());
		assertEquals(List.of("Rubus fruticosus s. l."), new ArrayList<>(table("Nicht zugeordnete Taxa").getItemIds()));
		// Cancelling leads home, and a new visit starts with the single upload step.
		click("Abbrechen");
		assertEquals("home", state());
		navigate("upload");
		assertEquals(1, steps());
	}

	@Test
	public void theFileOfAUserWhoMayNotImportIsKeptAndHeIsSentHome() throws Exception {
		// The getter returns the context's own set, so clearing it removes every group, admin
		// rights included. The file is then kept, the user is told, and the user is sent home.
		context().getUserGroups().clear();
		navigate("upload");
		upload(sampleFile());
		assertTrue(notifications().contains("Datei erhalten"));
		assertEquals("home", state());
	}

	@Test
	public void theImportListPagesTheUsersJobsAndAllJobsForTheAdmin() {
		ImporterModel importer = bean(ImporterModel.class);
		User admin = context().getUser();
		// Eleven jobs belong to the admin and one to another user.
		for (int i = 1; i <= 11; i++) {
			importer.createImportJob(new ArrayList<Sample>(), admin, "Projekt " + i);
		}
		importer.createImportJob(new ArrayList<Sample>(), new User(99, new Person(99, "Frieda", "Fremd", "frieda@example.org")), "Fremdes Projekt");
		navigate("importe");
		Table jobs = table(null);
		assertEquals(12, jobs.size());
		// Item ids are row indexes, and the newest job comes first: index 0 is the last created,
		// index 11 the first.
		assertEquals("Fremdes Projekt", jobs.getItem(0).getItemProperty("surveyName").getValue());
		click(">");
		assertTrue(texts(screen()).contains("2 / 2"));
		assertEquals("Projekt 1", jobs.getItem(11).getItemProperty("surveyName").getValue());

		// Without groups the user is no longer an admin and, after reentering the view, sees only
		// the 11 own jobs.
		context().getUserGroups().clear();
		navigate("home");
		navigate("importe");
		assertEquals(11, jobs.size());
	}

	@Test
	public void theDroppedFileIsKeptAndTheUserToldSo() throws Exception {
		// The directory comes from the "upload.dir" property and may not exist yet, in which case
		// the count starts at 0. The drop must add exactly one file.
		File dir = new File(applicationContext.getEnvironment().resolvePlaceholders("${upload.dir}"));
		int kept = dir.exists() ? dir.list().length : 0;
		navigate("datei-abgabe");
		upload(sampleFile());
		assertTrue(notifications().contains("Datei erhalten: Vielen Dank"));
		assertEquals(kept + 1, dir.list().length);
	}
}
