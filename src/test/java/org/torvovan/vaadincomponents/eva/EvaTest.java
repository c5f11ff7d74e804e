/*
 * Drives the data-request wizard in the eva view. Before each test, two surveys are imported
 * through the facade, one owned by the logged-in user and one by a second user. A tab-separated
 * plot list is then uploaded and its blocks are matched to surveys in a window. The request is
 * saved as a shopping cart, and its plots and its clearings per data owner are checked. Helpers
 * find components by type on the screen or in the most recent window.
 */
package org.torvovan.vaadincomponents.eva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

import de.lordarel.portal.UITestSupport;
import de.lordarel.vaadincomponents.SurveyComboBox;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.User;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaadincomponents.common.CreoleEditField;
import org.vaadin.easyuploads.UploadField;
import org.vaadin.viritin.fields.MTable;

/**
 * The data request from a plot list, as a logged-in user drives the wizard.
 */
public class EvaTest extends UITestSupport {

	/**
	 * Fixed UUIDs let the plot list name these two plots by PlotObservationID.
	 */
	private static final UUID PLOT_7 = UUID.fromString("11111111-1111-4111-8111-111111111111");

	private static final UUID PLOT_8 = UUID.fromString("22222222-2222-4222-8222-222222222222");

	private Survey heaths;

	private Survey reeds;

	/**
	 * A user who is not logged in owns the reeds survey, which gives the request a second data
	 * owner and a second clearing.
	 */
	private final User frieda = new User(99, new Person(99, "Frieda", "Fremd", "frieda@example.org"));

	private FloradbFacade facade() {
		return applicationContext.getBean("floradbFacadeImpl", FloradbFacade.class);
	}

	/**
	 * Writes the text as UTF-8 to a temporary file that is deleted when the JVM exits; the headers
	 * and names contain umlauts.
	 */
	private static File file(String text) throws IOException {
		File file = File.createTempFile("plots", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Imports the relevés of the table, recorded and determined by the starter, into a new survey of
	 * his below the data-entry folder, as the upload wizard does.
	 */
	private Survey store(String releves, User starter, UUID... uuids) throws IOException {
		// The header gives the columns of a semicolon-separated table in which coordinates use a
		// decimal comma.
		LoadSamplesResponse response = facade().loadSamplesFromFile(
				file("Datenquelle;Aufnahme;Datum;Länge;Breite;Unschärfe;Skala;Art;Deckung\n" + releves), "r.csv", context());
		List<Sample> samples = new ArrayList<>(response.getValidSamples());
		for (int i = 0; i < samples.size(); i++) {
			// UUIDs go in order to the first samples and the rest get null. The reeds plots get
			// PLOT_7 and PLOT_8, and the heaths plots get none.
			samples.get(i).setUuid(i < uuids.length ? uuids[i] : null);
			samples.get(i).setRecorder(starter.getPerson());
			samples.get(i).getOccurrences().forEach(occurrence -> occurrence.setDeterminer(starter.getPerson()));
		}
		Survey survey = samples.get(0).getSurvey();
		survey.setParentId(2);
		facade().createImportJob(samples, starter, survey.getTitle());
		// The survey is read back by title and owner, so the returned object carries the stored id
		// that choose matches on.
		return facade().getSurveyByNameAndOwner(survey.getTitle(), starter.getPerson(), context());
	}

	@Before
	public void storePlotsInTwoSurveys() throws IOException {
		login("admin@example.org", "geheim123");
		// Relevés 1 to 3 of the heaths survey are what the plot lists below look up by Database
		// name and relevé number.
		heaths = store("Heiden Usedom;1;14.06.2019;13,95;53,98;10;BB;Calluna vulgaris;3\n"
				+ "Heiden Usedom;2;15.06.2019;13,96;53,99;10;BB;Calluna vulgaris;4\n"
				+ "Heiden Usedom;3;15.06.2019;13,97;53,99;10;BB;Carex arenaria;2\n", context().getUser());
		reeds = store("Röhricht;7;2018;13,80;53,92;25;BB;Phragmites australis;5\nRöhricht;8;2018;13,81;53,92;25;BB;Phragmites australis;4\n",
				frieda, PLOT_7, PLOT_8);
		// The eva view is opened only after both surveys are stored.
		navigate("eva");
	}

	private void upload(String plotList) throws IOException {
		((UploadField) find(screen(), c -> c instanceof UploadField).get(0)).setValue(file(plotList));
	}

	private Window window() {
		// reduce keeps the last element, so this is the last window in the order getWindows
		// iterates; get() throws when no window is open.
		return ui.getWindows().stream().reduce((a, b) -> b).get();
	}

	private static void choose(SurveyComboBox box, Survey survey) {
		// The box value is matched by survey id, not by equals; get() throws when the survey is
		// not offered.
		box.setValue(box.getItemIds().stream().filter(s -> ((Survey) s).getId() == survey.getId()).findFirst().get());
	}

	private List<SurveyComboBox> surveyBoxes() {
		return find(window(), c -> c instanceof SurveyComboBox).stream().map(c -> (SurveyComboBox) c).collect(Collectors.toList());
	}

	/**
	 * The names and found counts of the blocks in the survey window.
	 */
	private List<String> blockTexts() {
		// Before any survey is chosen there are no count lines, so only the name lines are
		// returned.
		return texts(window()).stream().filter(text -> text.startsWith("EVA Name") || text.startsWith("Gefundene")).collect(Collectors.toList());
	}

	private Table blocks() {
		return (Table) find(screen(), c -> c instanceof Table).get(0);
	}

	@Test
	public void theRequestAsksForTheFoundPlotsAndClearsThemWithTheirDataOwners() throws Exception {
		// The list holds four blocks: Heiden Usedom with relevés 1, 3 and 99; EVA-Tabelle with 7
		// and 8 plus their UUIDs; Andere with 2; and Ohne Projekt with 1.
		upload("Database\tReleve number\tPlotObservationID\nHeiden Usedom\t1\nHeiden Usedom\t3\nHeiden Usedom\t99\n"
				+ "EVA-Tabelle\t7\t" + PLOT_7 + "\nEVA-Tabelle\t8\t" + PLOT_8 + "\nAndere\t2\nOhne Projekt\t1\n");
		List<SurveyComboBox> boxes = surveyBoxes();
		choose(boxes.get(0), heaths);
		choose(boxes.get(1), reeds);
		// The fourth box, for Ohne Projekt, is left without a survey.
		choose(boxes.get(2), reeds);
		// The counts read as found/listed: 2/3 because relevé 99 is not in heaths, 2/2 for both
		// reeds plots, and 0/1 because reeds holds no relevé 2.
		assertTrue(blockTexts().containsAll(List.of("Gefundene Plots: 2/3", "Gefundene Plots: 2/2", "Gefundene Plots: 0/1")));
		click(window(), "Auswählen");
		// Only the three blocks that were given a survey reach the table; Ohne Projekt is not
		// listed.
		assertEquals(3, blocks().size());
		// The Andere block is deleted through the button stored in its row's delete property.
		Object other = blocks().getItemIds().stream().filter(id -> ((ReleveContainer) id).getOriginalName().equals("Andere")).findFirst().get();
		((Button) blocks().getItem(other).getItemProperty("delete").getValue()).click();

		Object first = blocks().getItemIds().iterator().next();
		((Button) blocks().getItem(first).getItemProperty("show").getValue()).click();
		MTable<?> samples = (MTable<?>) find(window(), c -> c instanceof MTable).get(0);
		// The shown block is the heaths block, with its two found relevés, 1 and 3.
		assertEquals(2, samples.size());
		samples.setValue(samples.getItemIds().iterator().next());
		assertTrue(texts(window()).contains("Sample UUID: " + ((SampleMin) samples.getValue()).getUuid()));
		// The sample window is closed so that later lookups reach the wizard and not this window.
		ui.removeWindow(window());

		click("Weiter");
		click("Zurück");
		// Going forward and back keeps the deletion and the order of the blocks.
		assertEquals(List.of("Heiden Usedom", "EVA-Tabelle"), blocks().getItemIds().stream()
				.map(id -> ((ReleveContainer) id).getOriginalName()).collect(Collectors.toList()));
		click("Weiter");
		field("Name der Anfrage").setValue("Heiden-Synthese");
		// The first CreoleEditField becomes the proposal title, as the cart check below confirms.
		List<Component> texts = find(screen(), c -> c instanceof CreoleEditField);
		((CreoleEditField) texts.get(0)).setValue("Synthese der Küstenheiden");
		((CreoleEditField) texts.get(1)).setValue("Vergleich der Heiden");
		click("Speichern");

		// The saved request is the current person's first cart with status REQUESTING.
		ShoppingCart cart = (ShoppingCart) facade().findShoppingCartHeaders(context().getCurrentPerson(), ShoppingCart.Status.REQUESTING)
				.get(0);
		assertEquals("Heiden-Synthese", cart.getName());
		assertEquals("Synthese der Küstenheiden", cart.getProposalTitel());
		// There are 4 plots: 2 from heaths and the 2 reeds plots, PLOT_7 and PLOT_8.
		assertEquals(4, cart.getNumberOfPlots());
		assertTrue(cart.getSamples().stream().map(s -> s.getSampleUUID()).collect(Collectors.toList()).containsAll(List.of(PLOT_7, PLOT_8)));
		// There is one OPEN clearing of 2 plots per survey and owner; the lines are sorted so that
		// their order does not matter.
		assertEquals(List.of("Heiden Usedom 2 Ada Admin OPEN", "Röhricht 2 Frieda Fremd OPEN"), cart.getClearings().stream()
				.map(this::describe).sorted().collect(Collectors.toList()));
	}

	private String describe(Clearing clearing) {
		// Joins survey title, plot count, owner and status with single spaces, the format the
		// expected lines above use.
		return clearing.getSurvey().getTitle() + " " + clearing.getNumberOfPlots() + " " + clearing.getSurvey().getOwner() + " "
				+ clearing.getStatus();
	}

	@Test
	public void thePlotListIsReadInBlocksUpToABadLine() throws Exception {
		// The second header line starts a new section, and the relevé number "drei" is a bad line,
		// so reading stops and "Nach dem Fehler" never becomes a block. A new block starts
		// whenever the Database name changes, so Heiden Usedom appears twice.
		upload("Database\tReleve number\nHeiden Usedom\t1\nHeiden Usedom\t2\nRöhricht\t1\t" + PLOT_8 + "\nHeiden Usedom\t3\n"
				+ "Database\tReleve number\nHeiden Usedom\tdrei\nNach dem Fehler\t1\n");
		assertEquals(List.of("EVA Name:  Heiden Usedom", "EVA Name:  Röhricht", "EVA Name:  Heiden Usedom"), blockTexts());
		List<SurveyComboBox> boxes = surveyBoxes();
		choose(boxes.get(0), heaths);
		choose(boxes.get(1), reeds);
		// The Röhricht row names relevé 1, which reeds does not hold, yet it counts as found
		// through the PLOT_8 UUID in its third cell. The later Heiden Usedom block finds relevé 3.
		choose(boxes.get(2), heaths);
		assertEquals(List.of("EVA Name:  Heiden Usedom", "Gefundene Plots: 2/2", "EVA Name:  Röhricht", "Gefundene Plots: 1/1",
				"EVA Name:  Heiden Usedom", "Gefundene Plots: 1/1"), blockTexts());
	}
}
