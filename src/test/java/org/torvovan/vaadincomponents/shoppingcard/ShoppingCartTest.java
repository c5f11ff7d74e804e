/*
 * Runs shopping-cart scenarios across the portal's users. Setup creates a data-owner account and a
 * requester account, then imports two surveys of the data owner from semicolon-separated relevé
 * tables: one with two plots and one with a single plot. Helpers build carts through the facade
 * (saved, given survey criteria, optionally requested) and reload them by UUID, so each test
 * starts from a known state. Tests then switch browser sessions with loginAs and act through the
 * views; decide sets an owner decision without the UI. The last test checks the cart rules per
 * status and role directly.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.ExternalResource;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.Link;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;

import de.lordarel.portal.UITestSupport;
import de.lordarel.vaadincomponents.PersonComboBox;
import de.unigreifswald.botanik.floradb.bussines.ShoppingCartRules;
import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.export.ExportCreator;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.ClearingHeaderList;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartLink;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.components.DeleteButton;
import org.torvovan.vaadincomponents.common.CreoleEditField;
import org.torvovan.vaadincomponents.request.ClearingCheckBox;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;
import org.vaadin.viritin.fields.MTable;

/**
 * Shopping carts as their users drive them: the requester fills and requests a cart, the data
 * owner clears it, the admin exports it, others find it published.
 */
public class ShoppingCartTest extends UITestSupport {

	/**
	 * Data-owner account whose person becomes recorder, determiner and owner of both imported
	 * surveys.
	 */
	private User dora;

	/**
	 * Requester account; cart() makes every cart belong to its person.
	 */
	private User rita;

	/**
	 * Two plots: relevé 1 with two taxa and relevé 2 with one.
	 */
	private Survey heaths;

	/**
	 * One plot with one taxon.
	 */
	private Survey reeds;

	private FloradbFacade facade() {
		return applicationContext.getBean("floradbFacadeImpl", FloradbFacade.class);
	}

	/**
	 * Creates the user through the user model with an e-mail built from the lowercased first name
	 * and sets the shared test password. It then finds the person by first and last name and wraps
	 * its id and person in a User.
	 */
	private User account(String first, String last) throws Exception {
		UserGroupModel users = bean(UserGroupModel.class);
		UserInfo info = users.createUser(first, last, first.toLowerCase() + "@example.org", "Domstr. 1", "17489", "Greifswald", null,
				null, null);
		users.setPassword(info, "sicher2026");
		Person person = facade().findPerson(first, last, null, null).get(0);
		return new User(person.getId(), person);
	}

	/**
	 * The relevés of the table imported into a new survey of the data owner.
	 */
	private Survey store(String releves, User owner) throws IOException {
		// Writes the header line plus the given rows to a temp file that is deleted on exit. The
		// rows must fill the header's nine semicolon-separated columns and use decimal commas.
		File file = File.createTempFile("releves", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), ("Datenquelle;Aufnahme;Datum;Länge;Breite;Unschärfe;Skala;Art;Deckung\n" + releves)
				.getBytes(StandardCharsets.UTF_8));
		// Only valid samples are kept. Each gets the owner as recorder and determiner, and its
		// taxon is replaced by the first stored taxon of the same name.
		LoadSamplesResponse response = facade().loadSamplesFromFile(file, "r.csv", context());
		List<Sample> samples = new ArrayList<>(response.getValidSamples());
		samples.forEach(s -> {
			s.setRecorder(owner.getPerson());
			s.getOccurrences().forEach(o -> {
				o.setDeterminer(owner.getPerson());
				o.setTaxon(facade().findTaxa(new TaxaFilter(o.getTaxon().getName()), 0, 1).get(0));
			});
		});
		// Places the first sample's survey under survey 2 and imports all samples under that
		// survey's title. The survey is then looked up again by title and owner to get its stored
		// form.
		samples.get(0).getSurvey().setParentId(2);
		facade().createImportJob(samples, owner, samples.get(0).getSurvey().getTitle());
		return facade().getSurveyByNameAndOwner(samples.get(0).getSurvey().getTitle(), owner.getPerson(), context());
	}

	/**
	 * Accounts and surveys are created while the admin is logged in; a new browser session is
	 * opened before the test body runs.
	 */
	@Before
	public void twoSurveysOfTheDataOwnerAndARequester() throws Exception {
		dora = account("Dora", "Daten");
		rita = account("Rita", "Recherche");
		login("admin@example.org", "geheim123");
		heaths = store("Heiden Usedom;1;14.06.2019;13,95;53,98;10;BB;Calluna vulgaris;3\n"
				+ "Heiden Usedom;1;14.06.2019;13,95;53,98;10;BB;Festuca ovina agg.;1\n"
				+ "Heiden Usedom;2;15.06.2019;13,96;53,99;10;BB;Carex arenaria;2\n", dora);
		reeds = store("Röhricht;7;12.07.2018;13,80;53,92;25;BB;Phragmites australis;5\n", dora);
		openBrowserSession();
	}

	/**
	 * Opens a new browser session before logging in with the shared test password, so each role
	 * acts in its own session.
	 */
	private void loginAs(User user) {
		openBrowserSession();
		login(user.getPerson().getEmail(), "sicher2026");
	}

	/**
	 * A stored cart of the requester with the criteria of the surveys.
	 */
	private ShoppingCart cart(Survey... surveys) {
		// Saves the cart first, then adds one include criterion per survey through the facade. The
		// cart is reloaded so it carries what the backend computed, such as the plot count.
		ShoppingCart cart = new ShoppingCart(rita.getPerson());
		cart.setName("Heiden");
		facade().save(cart, context());
		for (Survey survey : surveys) {
			facade().addCriterion(cart, new BySurveySelectionCriterion(survey, true));
		}
		return load(cart);
	}

	private ShoppingCart load(ShoppingCart cart) {
		return facade().loadShoppingCart(cart.getUuid(), context(), DataShareOption.NONE);
	}

	/**
	 * Sets title and aims, which a request needs (see the request test), then requests through the
	 * async facade and reloads.
	 */
	private ShoppingCart requested(Survey... surveys) {
		ShoppingCart cart = cart(surveys);
		cart.setProposalTitel("Heiden im Vergleich");
		cart.setProposal("Wandel der Heiden");
		bean(FloradbAsyncFacade.class).requestData(cart, context());
		return load(cart);
	}

	/**
	 * reduce keeps the last window in iteration order; with no window open, get() on the empty
	 * Optional throws.
	 */
	private Window window() {
		return ui.getWindows().stream().reduce((a, b) -> b).get();
	}

	private ShoppingCartDetailForm form() {
		return (ShoppingCartDetailForm) find(window(), c -> c instanceof ShoppingCartDetailForm).get(0);
	}

	/**
	 * Takes the data owner's clearing for the survey and updates it alone to the given status.
	 */
	private void decide(ShoppingCart cart, Survey survey, ClearingHeader.Status status) {
		ClearingHeader clearing = facade().findClearingHeaders(cart.getId(), dora.getPerson()).stream()
				.filter(c -> c.getSurvey().getId() == survey.getId()).findFirst().get();
		ClearingHeaderList list = new ClearingHeaderList();
		list.setList(List.of(clearing));
		facade().updateClearingHeaders(list, status, context());
	}

	/**
	 * With no carts, the page shows a hint. Adding a survey from its project page via the plus
	 * icon creates a draft named after the requester's last name and today's date in dd.MM.yyyy.
	 * The UI moves to the cart's route and leaves only the cart window open.
	 */
	@Test
	public void aSurveyGoesIntoANewCartWhichOpensUnderMyCarts() {
		loginAs(rita);
		navigate("warenkoerbe");
		assertTrue(texts(screen()).contains("<h2>Sie haben noch keinen Warenkorb. Suchen Sie Aufnahmen und legen Sie sie in einen Warenkorb.</h2>"));
		navigate("projekt/" + reeds.getId());
		click("In den Warenkorb");
		((Button) find(window(), c -> c instanceof Button && FontAwesome.PLUS_CIRCLE.equals(c.getIcon())).get(0)).click();
		click(window(), "Zum Warenkorb");

		ShoppingCart cart = (ShoppingCart) facade().findShoppingCartHeaders(rita.getPerson(), ShoppingCart.Status.DRAFT).get(0);
		assertEquals("Recherche-" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), cart.getName());
		assertEquals(1, cart.getNumberOfPlots());
		assertEquals("warenkoerbe/" + cart.getUuid(), state());
		assertEquals(1, ui.getWindows().size());
		assertEquals(cart.getUuid(), form().getEntity().getUuid());
		assertTrue(texts(screen()).contains(cart.getName()));
	}

	/**
	 * The first request fails with both missing-field messages joined by a newline. After title
	 * and aims are filled, the cart becomes REQUESTING with all three plots and one OPEN clearing
	 * per survey, showing its plot count and owner. The owner then counts one open cart.
	 */
	@Test
	public void theRequestNeedsTitleAndAimsAndAsksTheOwnerOfEachSurvey() {
		ShoppingCart cart = cart(heaths, reeds);
		loginAs(rita);
		navigate("warenkoerbe/" + cart.getUuid());
		click(window(), "Daten anfragen");
		assertTrue(notifications().contains("Für eine Datenanfrage fehlt der Titel des Vorhabens.\nFür eine Datenanfrage fehlen die Ziele."));
		List<Component> texts = find(window(), c -> c instanceof CreoleEditField);
		((CreoleEditField) texts.get(0)).setValue("Heiden im Vergleich");
		((CreoleEditField) texts.get(1)).setValue("Wandel der Heiden");
		click(window(), "Daten anfragen");
		click(window(), "Ja");

		ShoppingCart requested = load(cart);
		assertEquals(ShoppingCart.Status.REQUESTING, requested.getStatus());
		assertEquals("Heiden im Vergleich", requested.getProposalTitel());
		assertEquals(3, requested.getSamples().size());
		assertEquals(List.of("Heiden Usedom 2 Dora Daten OPEN", "Röhricht 1 Dora Daten OPEN"), requested.getClearings().stream()
				.map(c -> c.getSurvey().getTitle() + " " + c.getNumberOfPlots() + " " + c.getSurvey().getOwner() + " " + c.getStatus())
				.sorted().collect(Collectors.toList()));
		assertEquals(1, facade().countShoppingCartsByDataOwnerAndStatus(
				DataOwnerShoppingCart.ClearingStatus.OPEN, dora.getPerson().getId()));
	}

	/**
	 * Deleting a criterion and discarding still leaves two. Deleting and saving stores one, and
	 * the plot count drops from 3 to 1, so the first delete button removed the two-plot survey's
	 * criterion.
	 */
	@Test
	public void aRemovedCriterionIsKeptOnlyWhenSavedAndChangesThePlotCount() {
		ShoppingCart cart = cart(heaths, reeds);
		assertEquals(3, cart.getNumberOfPlots());
		loginAs(rita);
		navigate("warenkoerbe/" + cart.getUuid());
		((Button) find(window(), c -> c instanceof DeleteButton).get(0)).click();
		click(window(), "Verwerfen");
		assertEquals(2, form().getEntity().getSelectionCriteria().size());
		((Button) find(window(), c -> c instanceof DeleteButton).get(0)).click();
		click(window(), "Speichern");
		assertEquals(1, load(cart).getSelectionCriteria().size());
		assertEquals(1, load(cart).getNumberOfPlots());
	}

	/**
	 * After the form is switched to the second cart, the link table is empty although the first
	 * cart has a link. A new link lands in the second cart object itself.
	 */
	@Test
	public void aFormBoundToAnotherCartShowsAndTakesTheLinksOfThatCartOnly() {
		ShoppingCart first = cart(heaths);
		ShoppingCartLink link = new ShoppingCartLink();
		link.setLink("http://example.org/heiden");
		link.setName("Heiden");
		first.addLink(link);
		facade().save(first, context());
		ShoppingCart second = cart(reeds);
		loginAs(rita);
		navigate("warenkoerbe/" + first.getUuid());
		form().setEntity(second);
		assertEquals(0, ((MTable<?>) find(window(), c -> c instanceof MTable).get(0)).size());
		((TextField) find(window(), c -> "Neuer Link".equals(c.getCaption())).get(0)).setValue("http://example.org/roehricht");
		((TextField) find(window(), c -> "Name des Links".equals(c.getCaption())).get(0)).setValue("Röhricht");
		click(window(), "Hinzufügen");
		assertEquals(1, second.getLinks().size());
	}

	/**
	 * As data owner, the requests table lists the one request. A clearing is selected to show its
	 * details, and the check box of the two-plot survey is ticked and accepted. The first check
	 * box found afterwards is ticked and rejected, and the resulting map shows it belonged to the
	 * other survey.
	 */
	@Test
	public void theDataOwnerClearsChosenSurveysAndWritesToTheRequester() {
		ShoppingCart cart = requested(heaths, reeds);
		loginAs(dora);
		navigate("anfragen");
		Table requests = (Table) find(screen(), c -> c instanceof CustomTable).get(0);
		assertEquals(1, requests.size());
		requests.setValue(requests.getItemIds().iterator().next());
		assertTrue(texts(screen()).contains("Heiden im Vergleich"));
		click("Details");
		MTable<?> clearings = (MTable<?>) find(window(), c -> c instanceof MTable).get(0);
		clearings.setValue(clearings.getItemIds().stream().filter(c -> ((ClearingHeader) c).getSurvey().getId() == heaths.getId())
				.findFirst().get());
		assertTrue(texts(window()).contains("Dateneingabe"));
		((CheckBox) find(window(), c -> c instanceof ClearingCheckBox
				&& ((ClearingCheckBox) c).getClearingHeader().getSurvey().getId() == heaths.getId()).get(0)).setValue(true);
		click(window(), "Gewählte freigeben");
		((CheckBox) find(window(), c -> c instanceof CheckBox).get(0)).setValue(true);
		click(window(), "Gewählte ablehnen");

		assertEquals(Map.of("Heiden Usedom", ClearingHeader.Status.ACCEPTED, "Röhricht", ClearingHeader.Status.REJECTED),
				load(cart).getClearings().stream().collect(Collectors.toMap(c -> c.getSurvey().getTitle(), ClearingHeader::getStatus)));
		assertFalse(load(cart).hasOpenClearings());
		// With no open clearing left, the request drops out of the owner's table.
		assertEquals(0, requests.size());

		ui.removeWindow(window());

		// Contact sends one mail from the data owner to the requester with the request subject and
		// the typed text.
		click("Kontakt");
		find(window(), c -> c instanceof TextArea).forEach(c -> ((TextArea) c).setValue("Heiden ja, Röhricht nein."));
		click(window(), "Senden");
		assertTrue(mails.contains("Mail an rita@example.org von dora@example.org: Ihre Datenanfrage\nHeiden ja, Röhricht nein."));
	}

	/**
	 * One clearing is rejected beforehand, so 'Freigeben' accepts only the one still open. The
	 * owner's count moves from open to closed.
	 */
	@Test
	public void acceptingAllOpenClearingsClosesTheRequestForTheDataOwner() {
		ShoppingCart cart = requested(heaths, reeds);
		decide(cart, reeds, ClearingHeader.Status.REJECTED);
		loginAs(dora);
		navigate("anfragen");
		Table requests = (Table) find(screen(), c -> c instanceof CustomTable).get(0);
		requests.setValue(requests.getItemIds().iterator().next());
		click("Freigeben");
		click(window(), "Ja");
		assertEquals(Map.of("Heiden Usedom", ClearingHeader.Status.ACCEPTED, "Röhricht", ClearingHeader.Status.REJECTED),
				load(cart).getClearings().stream().collect(Collectors.toMap(c -> c.getSurvey().getTitle(), ClearingHeader::getStatus)));
		assertEquals(0, requests.size());
		assertEquals(1, facade().countShoppingCartsByDataOwnerAndStatus(
				DataOwnerShoppingCart.ClearingStatus.CLOSED, dora.getPerson().getId()));
		assertEquals(0, facade().countShoppingCartsByDataOwnerAndStatus(
				DataOwnerShoppingCart.ClearingStatus.OPEN, dora.getPerson().getId()));
	}

	/**
	 * The admin table lists both carts: row 1 is the draft and row 0 the requested cart, as the
	 * owner change and the export results show. Changing row 1's owner hands the draft, and only
	 * the draft, to the data owner.
	 */
	@Test
	public void theAdminExportsRequestedCartsChangesTheOwnerOfADraftAndDeletesConfirmed() throws Exception {
		ShoppingCart requested = requested(heaths, reeds);
		decide(requested, heaths, ClearingHeader.Status.ACCEPTED);
		ShoppingCart draft = cart(heaths);
		login("admin@example.org", "geheim123");
		navigate("admin-warenkorb");
		ShoppingCartTable table = (ShoppingCartTable) find(
				screen(), c -> c instanceof ShoppingCartTable).get(0);
		assertEquals(2, table.size());

		AdminShoppingCartEditView edit = table.getAdminShoppingCartEditView();
		((Button) table.getColumnGenerator("edit").generateCell(table, 1, "edit")).click();
		((PersonComboBox) find(edit, c -> c instanceof PersonComboBox).get(0))
				.setValue(dora.getPerson());
		click(edit, "Besitzer speichern");
		click(window(), "Ja");
		assertEquals(List.of(draft.getUuid()), facade().findShoppingCartHeaders(dora.getPerson(), null).stream()
				.map(c -> c.getUuid()).collect(Collectors.toList()));

		((Button) table.getColumnGenerator("export").generateCell(table, 1, "export")).click();
		assertTrue(notifications().contains("hat den Status DRAFT und wird nicht exportiert."));
		((Button) table.getColumnGenerator("export").generateCell(table, 0, "export")).click();
		File dir = new File(System.getProperty("java.io.tmpdir"), "lordarel-exports/" + requested.getUuid());
		assertEquals(List.of("warenkorb.csv", "warenkorb.kmz", "warenkorb.xlsx", "warenkorb.xml", "warenkorb.zip"),
				Arrays.stream(dir.list()).sorted().collect(Collectors.toList()));
		// only the plots of the accepted survey, as a relevé table
		List<String> csv = Files.readAllLines(new File(dir, "warenkorb.csv").toPath());
		// Plots are columns and taxa are rows holding their cover, blank where a plot lacks the
		// taxon. Only the two plots of the accepted survey appear, plot 2 first. Rows starting
		// with UUID are filtered out because their values are not fixed.
		assertEquals(List.of("\"Aufnahme\";\"2\";\"1\"", "\"Projekt\";\"Heiden Usedom\";\"Heiden Usedom\"",
				"\"Datum\";\"15.06.2019\";\"14.06.2019\"", "\"Calluna vulgaris\";\"\";\"3\"", "\"Carex arenaria\";\"2\";\"\"",
				"\"Festuca ovina agg.\";\"\";\"1\""), csv.stream().filter(l -> !l.startsWith("\"UUID")).collect(Collectors.toList()));
		try (XSSFWorkbook excel = new XSSFWorkbook(new File(dir, "warenkorb.xlsx"))) {
			assertEquals("Carex arenaria", excel.getSheetAt(0).getRow(5).getCell(0).getStringCellValue());
		}
		try (ZipInputStream kmz = new ZipInputStream(new FileInputStream(new File(dir, "warenkorb.kmz")))) {
			assertEquals("doc.kml", kmz.getNextEntry().getName());
			// Splitting the KML text at each <Placemark> gives one piece more than there are
			// placemarks, hence the minus one.
			assertEquals(3, IOUtils.toString(kmz, StandardCharsets.UTF_8).split("<Placemark>").length - 1);
		}

		// The admin route with a UUID opens that cart's detail window, which is closed before the
		// table is used again.
		navigate("admin-warenkorb/" + requested.getUuid());
		assertEquals(requested.getUuid(), form().getEntity().getUuid());
		ui.removeWindow(window());

		((Button) table.getColumnGenerator("edit").generateCell(table, 1, "edit")).click();
		((Button) find(edit, c -> c instanceof DeleteButton).get(0)).click();
		click(window(), "Nein");
		assertEquals(2, table.size());
		((Button) table.getColumnGenerator("edit").generateCell(table, 1, "edit")).click();
		((Button) find(edit, c -> c instanceof DeleteButton).get(0)).click();
		click(window(), "Ja");
		assertEquals(1, table.size());
		assertNull(load(draft));
	}

	/**
	 * Before export files exist, the Excel button is disabled. After exportFiles and reopening the
	 * route with a trailing slash, all five download buttons are enabled and carry a
	 * FileDownloader.
	 */
	@Test
	public void theRequesterDownloadsTheExportedFiles() {
		ShoppingCart cart = requested(heaths);
		decide(cart, heaths, ClearingHeader.Status.ACCEPTED);
		loginAs(rita);
		navigate("warenkoerbe/" + cart.getUuid());
		assertFalse(form().getExcelButton().isEnabled());
		ui.removeWindow(window());
		bean(ExportCreator.class).exportFiles(cart);
		navigate("warenkoerbe/" + cart.getUuid() + "/");
		List<Button> downloads = List.of(form().getExcelButton(), form().getTv2Button(), form().getKmzButton(), form().getShapeButton(),
				form().getCsvButton());
		assertTrue(downloads.stream().allMatch(Button::isEnabled));
		assertTrue(downloads.stream().allMatch(b -> b.getExtensions().stream().anyMatch(e -> e instanceof FileDownloader)));
	}

	/**
	 * Publishing after confirmation sets PUBLISHED and leaves one window. Another user sees the
	 * cart listed and opens it by name, which sets the fragment with a leading '!'. Adding its
	 * criteria to a new cart gives both criteria and three plots.
	 */
	@Test
	public void aPublishedCartIsListedForOthersWhoAddItsCriteriaToTheirCart() {
		ShoppingCart cart = cart(heaths, reeds);
		loginAs(rita);
		navigate("warenkoerbe/" + cart.getUuid());
		click(window(), "Veröffentlichen");
		click(window(), "Ja");
		assertEquals(1, ui.getWindows().size());
		assertEquals(ShoppingCart.Status.PUBLISHED, form().getEntity().getStatus());

		loginAs(dora);
		navigate("veroeffentlichte-warenkoerbe");
		CustomTable table = (CustomTable) find(screen(), c -> c instanceof CustomTable).get(0);
		assertEquals(1, table.size());
		((Button) table.getColumnGenerator("name").generateCell(table, 0, "name")).click();
		assertEquals("!veroeffentlichte-warenkoerbe/" + cart.getUuid(), ui.getPage().getUriFragment());
		assertEquals(1, ui.getWindows().size());
		click(window(), "Zu meinem Warenkorb hinzufügen");
		((Button) find(window(), c -> c instanceof Button && FontAwesome.PLUS_CIRCLE.equals(c.getIcon())).get(0)).click();
		click(window(), "Zum Warenkorb");
		ShoppingCart own = (ShoppingCart) facade().findShoppingCartHeaders(dora.getPerson(), null).get(0);
		assertEquals(2, own.getSelectionCriteria().size());
		assertEquals(3, own.getNumberOfPlots());
		assertEquals(1, ui.getWindows().size());
		assertEquals(own.getUuid(), form().getEntity().getUuid());
	}

	/**
	 * The first link serves a generated DBF cover-scale file. In the dBASE header, byte 0 is the
	 * version and byte 4 the low byte of the record count, so there is one record per cover-scale
	 * value over all scales. The second link points at the literature export.
	 */
	@Test
	public void theDownloadsPageMakesTheCoverScaleFileAndLinksTheLiteratureExport() throws IOException {
		navigate("downloads");
		List<Component> links = find(screen(), c -> c instanceof Link);
		StreamResource dbf = (StreamResource) ((Link) links.get(0)).getResource();
		assertEquals("tvscale.dbf", dbf.getFilename());
		byte[] file = IOUtils.toByteArray(dbf.getStreamSource().getStream());
		assertEquals(3, file[0]);
		assertEquals(bean(CoverageModel.class).findAll().stream()
				.mapToInt(scale -> scale.getCoverScaleValues().size()).sum(), file[4]);
		assertEquals("http://localhost:8080/literatur/export", ((ExternalResource) ((Link) links.get(1)).getResource()).getURL());
	}

	/**
	 * Builds a logged-in context without a browser session; each given group name becomes a user
	 * group. The admin context adds the group named after this top survey id.
	 */
	private static FloraDbContext contextOf(User user, String... groups) {
		FloraDbContext context = new FloraDbContext();
		context.setPortalTopSurveyId(4275);
		context.setUser(user);
		context.setLoggedIn(true);
		Arrays.stream(groups).forEach(g -> context.getUserGroups().add(new UserGroupImpl(g)));
		return context;
	}

	/**
	 * Per status: may the owner, another user and an admin edit, rename, request, publish and
	 * download it?
	 */
	@Test
	public void theCartRulesFollowStatusAndRole() {
		// A TreeMap orders the roles alphabetically (admin, other, owner), matching the order
		// inside the expected strings.
		Map<String, FloraDbContext> roles = new TreeMap<>(Map.of("owner", contextOf(rita), "other", contextOf(dora), "admin",
				contextOf(new User(1, new Person(1, "Ada", "Admin")), "4275_admin")));
		ShoppingCart cart = new ShoppingCart(rita.getPerson());
		// Each role yields five signs in this order: edit, rename or links, request, publish,
		// download. For example, a requesting cart gives the owner '-+-++': no edit, renaming
		// allowed, no new request, publishing and download allowed.
		Map<ShoppingCart.Status, String> expected = Map.of(ShoppingCart.Status.DRAFT, "admin:++-+- other:----- owner:++++-",
				ShoppingCart.Status.REQUESTING, "admin:++-+- other:----- owner:-+-++", ShoppingCart.Status.PUBLISHED,
				"admin:++--- other:----- owner:-+--+");
		// Loops over every status; a status missing from the map yields null and fails with the
		// status name as the message.
		for (ShoppingCart.Status status : ShoppingCart.Status.values()) {
			cart.setStatus(status);
			assertEquals(status.name(), expected.get(status), roles.entrySet().stream().map(role -> {
				FloraDbContext c = role.getValue();
				// The request, publish and download rules take the person from the same context
				// that is passed alongside.
				Person person = c.getCurrentPerson();
				return role.getKey() + ":" + sign(ShoppingCartRules.isAllowedToEdit(cart, c)) + sign(ShoppingCartRules.isAllowedToEditNameAndOrLinks(cart, c))
						+ sign(ShoppingCartRules.isAllowedToRequest(cart, person, c)) + sign(ShoppingCartRules.isAllowedToPublish(cart, person, c))
						+ sign(ShoppingCartRules.isAllowedToDownload(cart, person));
			}).collect(Collectors.joining(" ")));
		}
	}

	private static String sign(boolean allowed) {
		return allowed ? "+" : "-";
	}
}
