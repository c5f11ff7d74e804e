/*
 * Drives the taxon info view, the taxon selection, the distribution map view and the dynamic
 * distribution map through URL states. It checks what each view shows: the heading, the rewritten
 * fragment, the synonyms, the map tabs, the external and internal links, and the WMS layer's view
 * parameters. Before each test two plots holding three taxa are stored, and those taxa are what
 * the combo boxes offer later. The private helpers read values out of the current screen's
 * component tree, each taking the first component that matches.
 */
package org.torvovan.vaadincomponents.taxoninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Field;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaadincomponents.distributionmaps.view.DistributionMapView;
import org.torvovan.vaadincomponents.dyndistmap.DynDistMapView;
import org.torvovan.vaadincomponents.sample.PlotTestSupport;
import org.torvovan.vaadincomponents.taxonselect.TaxonSelection;
import org.vaadin.addon.leaflet.LWmsLayer;

/**
 * The taxon info, the taxon selection, the distribution maps and the dynamic distribution map.
 */
public class TaxonInfoTest extends PlotTestSupport {

	/**
	 * Every expected thumbnail and full-size map URL starts with this base; a thumbnail sits in a
	 * "thumbs" folder with a "thumb_" prefix beside its full map.
	 */
	private static final String MAPS = "http://localhost:8080/maps/";

	@Before
	public void storePlots() {
		Person recorder = new Person(99, "Max", "Muster", "max@example.org");
		// The first plot carries two taxa and the second one, so three taxa have records; Fagus
		// sylvatica, checked later for an empty map, has none.
		storePlot(recorder, 13.40, 54.10, "Quercus robur", "Bombina bombina");
		storePlot(recorder, 13.45, 53.95, "Triturus cristatus");
	}

	private TaxonInfoView info() {
		return (TaxonInfoView) screen();
	}

	/**
	 * The value of the first Label whose style name contains "taxon-name" is HTML, so the expected
	 * strings include the h1 tags.
	 */
	private String heading() {
		return ((Label) find(screen(), c -> c.getStyleName().contains("taxon-name")).get(0)).getValue();
	}

	/**
	 * Builds one string per tab from the caption, the thumbnail URL of the Image source and the
	 * URL its first extension opens. A tab that is not an Image, or whose first extension is not a
	 * BrowserWindowOpener, fails the cast.
	 */
	private static List<String> tabs(TabSheet tabSheet) {
		List<String> tabs = new ArrayList<>();
		tabSheet.forEach(tab -> {
			Image image = (Image) tab;
			tabs.add(tabSheet.getTab(tab).getCaption() + " " + ((ExternalResource) image.getSource()).getURL() + " "
					+ ((BrowserWindowOpener) image.getExtensions().iterator().next()).getUrl());
		});
		return tabs;
	}

	/**
	 * Tells the internal-link buttons apart only by the theme path of their icon.
	 */
	private Button linkButton(String icon) {
		return (Button) find(info().getInternalLinksLayout(),
				c -> c instanceof Button && icon.equals(((ThemeResource) c.getIcon()).getResourceId())).get(0);
	}

	private LWmsLayer wmsLayer() {
		return (LWmsLayer) find(((DynDistMapView) screen()).getMap(), c -> c instanceof LWmsLayer).get(0);
	}

	/**
	 * Keeps the iteration order of the item ids, so the list comparisons also check the order the
	 * combo box offers.
	 */
	private static List<String> names(Iterable<?> taxa) {
		List<String> names = new ArrayList<>();
		taxa.forEach(taxon -> names.add(((Taxon) taxon).getName()));
		return names;
	}

	@Test
	public void aSynonymShowsThePreferredNameWithSynonymsMapsAndLinks() {
		// A synonym in the URL opens its preferred name: the fragment is replaced by the encoded
		// preferred name, and the synonym is listed with its author.
		navigate("taxon/Quercus pedunculata");
		assertEquals("<h1>Quercus robur</h1>", heading());
		assertEquals("!taxon/Quercus%20robur", ui.getPage().getLocation().getRawFragment());
		assertEquals("<h3>Synonyme</h3><ul><li>Quercus pedunculata Ehrh.</li></ul>", info().getSynonymLabel().getValue());
		// Two map sets are expected, Mecklenburg-Vorpommern first, each with a thumbnail and a
		// full map in the set's G folder.
		assertEquals(List.of("Mecklenburg-Vorpommern " + MAPS + "mv/G/thumbs/thumb_Quercus robur.png " + MAPS + "mv/G/Quercus robur.png",
				"Brandenburg " + MAPS + "bb/G/thumbs/thumb_Quercus robur.png " + MAPS + "bb/G/Quercus robur.png"),
				tabs((TabSheet) info().getDistMapLayout().iterator().next()));
		// The caption and target URL of each external Link; the wiki links join words with
		// underscores, the species search with a plus.
		List<String> links = find(info().getExternalLinksLayout(), c -> c instanceof Link).stream()
				.map(c -> c.getCaption() + " " + ((ExternalResource) ((Link) c).getResource()).getURL()).collect(Collectors.toList());
		assertEquals(List.of("Artikel zu Quercus robur bei de.wikipedia.org https://de.wikipedia.org/wiki/Quercus_robur",
				"Bilder zu Quercus robur bei commons.wikimedia.org https://commons.wikimedia.org/wiki/Category:Quercus_robur",
				"Nachweise weltweit zu Quercus robur bei www.gbif.org https://www.gbif.org/species/search?q=Quercus+robur"), links);
		// The internal links are hidden because this test never logs in; after login in the next
		// test the same layout is visible.
		assertFalse(info().getInternalLinksLayout().isVisible());
	}

	@Test
	public void aTaxonWithoutRecordsHasNoMapAndAnUnknownNameClearsThePage() {
		// A known taxon without stored records hides the map area and leaves the synonym label
		// empty.
		navigate("taxon/Fagus sylvatica");
		assertFalse(info().getDistMapLayout().isVisible());
		assertEquals("", info().getSynonymLabel().getValue());

		// An unknown name warns and hides the whole view; the next name with records shows it
		// again.
		navigate("taxon/Gibtsnicht");
		assertTrue(notifications().contains("Bitte wählen Sie ein Taxon aus."));
		assertFalse(info().isVisible());
		navigate("taxon/Bombina bombina");
		assertTrue(info().isVisible());
		assertEquals("<h1>Bombina bombina</h1>", heading());
	}

	@Test
	public void aLoggedInUserGoesOnToTheDynamicMapAndTheOccurrences() {
		login("admin@example.org", "geheim123");
		navigate("taxon/Bombina bombina");
		assertTrue(info().getInternalLinksLayout().isVisible());
		// Each internal-link button moves to its own view with the taxon name in the state. The
		// dynamic map preselects that taxon and puts its taxon meaning id first in the view
		// parameters.
		linkButton("images/dynDistMap.png").click();
		assertEquals("dynamische-karte/Bombina bombina", state());
		assertEquals("Bombina bombina", ((DynDistMapView) screen()).getTaxonComboBox().getValue().toString());
		assertTrue(wmsLayer().getViewparams().startsWith("TAXONMEANINGID:4665;"));

		// Returns to the taxon view first, because the click before left it.
		navigate("taxon/Bombina bombina");
		linkButton("images/occurrences.png").click();
		assertEquals("funde/Bombina bombina", state());
	}

	@Test
	public void theTaxonSelectionOpensTheChosenTaxon() {
		navigate("taxonauswahl");
		TaxonSelection selection = (TaxonSelection) screen();
		// Only taxa with records are offered, and they come sorted by name, not in the order the
		// plots were stored.
		assertEquals(List.of("Bombina bombina", "Quercus robur", "Triturus cristatus"),
				names(selection.getTaxonComboBox().getItemIds()));
		selection.getTaxonComboBox().setValue(taxon("Quercus robur"));
		assertEquals("taxon/Quercus robur", state());
		assertEquals("<h1>Quercus robur</h1>", heading());
	}

	@Test
	public void theDistributionMapsShowOneTabPerMapSetOfTheChosenTaxon() {
		navigate("verbreitungskarten");
		DistributionMapView view = (DistributionMapView) screen();
		// Without a taxon in the state the view preselects Bombina bombina; its second tab is the
		// Brandenburg set in folder A.
		assertEquals("Bombina bombina", view.getTaxonComboBox().getValue().toString());
		assertEquals("Brandenburg " + MAPS + "bb/A/thumbs/thumb_Bombina bombina.png " + MAPS + "bb/A/Bombina bombina.png",
				tabs(view.getTabSheet_1()).get(1));
		// The listener count must stay the same after leaving and reentering the view. The same
		// view object is reused, so each entry must not add another listener.
		int listeners = view.getTaxonComboBox().getListeners(Field.ValueChangeEvent.class).size();
		navigate("home");
		navigate("verbreitungskarten");
		assertEquals(listeners, view.getTaxonComboBox().getListeners(Field.ValueChangeEvent.class).size());

		// Choosing another taxon rebuilds the tabs: two here, the first now in folder G.
		view.getTaxonComboBox().setValue(taxon("Quercus robur"));
		assertEquals(2, view.getTabSheet_1().getComponentCount());
		assertTrue(tabs(view.getTabSheet_1()).get(0).startsWith("Mecklenburg-Vorpommern " + MAPS + "mv/G/thumbs/thumb_Quercus robur.png"));
	}

	@Test
	public void theDynamicMapAsksForTheTaxonInTheAreaAndSurveysAndLeavesOutBlockedTaxa() {
		login("admin@example.org", "geheim123");
		navigate("dynamische-karte/Quercus robur");
		DynDistMapView view = (DynDistMapView) screen();
		// Triturus cristatus has a record but is not offered here.
		assertEquals(List.of("Bombina bombina", "Quercus robur"), names(view.getTaxonComboBox().getItemIds()));
		// Survey ids are joined with a backslash-escaped comma. They are taken from the context
		// rather than written out, because the set has no fixed order.
		String surveys = ";SURVEYIDS:" + StringUtils.join(context().getSurveyIds(), "\\,");
		// The initial bounds are matched only by their characters: digits, dots, escaped commas
		// and spaces. The survey part is quoted so its backslashes are not read as regex escapes.
		assertTrue(wmsLayer().getViewparams().matches("TAXONMEANINGID:1201;BOUNDS:POLYGON\\(\\( [0-9.\\\\, ]+\\)\\)" + Pattern.quote(surveys)));

		((TextField) find(view.getMap(), c -> c instanceof TextField).get(0)).setValue("POLYGON((13 54, 14 54, 14 54.5, 13 54.5, 13 54))");
		// The typed polygon comes back as 13.0 54.5, 13.0 54.0, 14.0 54.0, 14.0 54.5, 13.0 54.5.
		// The corners start at the smallest longitude and largest latitude, not in the typed
		// order, and each number carries a decimal place.
		click(view.getMap(), "Auf der Karte wählen");
		assertEquals("TAXONMEANINGID:1201;BOUNDS:POLYGON(( 13.0 54.5\\,13.0 54.0\\,14.0 54.0\\,14.0 54.5\\,13.0 54.5))" + surveys,
				wmsLayer().getViewparams());
		assertEquals("dynamische-karte/Quercus robur", state());

		// Neither a blocked taxon nor an unknown name replaces the taxon shown, so the combo box
		// and the layer keep Quercus robur.
		navigate("dynamische-karte/Triturus cristatus");
		navigate("dynamische-karte/Gibtsnicht");
		assertEquals("Quercus robur", view.getTaxonComboBox().getValue().toString());
		assertTrue(wmsLayer().getViewparams().startsWith("TAXONMEANINGID:1201;"));
	}

	@Test
	public void onlyApprovedUsersAndPortalAdminsSeeTheDynamicMap() throws Exception {
		// A freshly created user without the approval group gets a hidden view that builds no WMS
		// layer.
		UserGroupModel users = bean(UserGroupModel.class);
		users.createUser("Erika", "Muster", "erika@example.org", "Domstr. 1", "17489", "Greifswald", null, null, null);
		users.setPassword(users.getUserInfo("erika@example.org"), "sicher2026");
		login("erika@example.org", "sicher2026");
		navigate("dynamische-karte/Quercus robur");
		assertFalse(screen().isVisible());
		assertTrue(find(screen(), c -> c instanceof LWmsLayer).isEmpty());

		// isApproved() compares group names against the portal top survey id followed by
		// "_approved", so the group name must have that form. A new browser session and login
		// follow before the view is checked again.
		users.addUserToGroup(users.getUserInfo("erika@example.org"), new UserGroupImpl("4275_approved"));
		openBrowserSession();
		login("erika@example.org", "sicher2026");
		navigate("dynamische-karte/Quercus robur");
		assertTrue(screen().isVisible());
		assertTrue(wmsLayer().getViewparams().startsWith("TAXONMEANINGID:1201;"));
	}
}
