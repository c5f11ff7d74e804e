/*
 * Drives the plot entry form end to end. Each test logs in, opens the entry screen and keeps the
 * SampleView found there. It then sets field values, clicks buttons and checks notifications,
 * component errors and what the facade has stored. Helpers fill a valid plot, reach an occurrence
 * tab by index and read stored samples back through the occurrence page, so a sample appears there
 * once per occurrence.
 */
package org.torvovan.vaadincomponents.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Button;
import com.vaadin.ui.TabSheet;

import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.infinitenature.commons.pagination.impl.PageRequestImpl;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaadincomponents.map.MapViewShape;
import org.vaadin.addon.leaflet.LFeatureGroup;
import org.torvovan.vaadincomponents.map.PositionField;
import org.torvovan.vaadincomponents.sample.view.OccurrenceView;
import org.torvovan.vaadincomponents.sample.view.SampleView;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.PositionFilter;

/**
 * The plot form as a logged-in user fills it: date, place, precision and occurrences.
 */
public class SampleEntryTest extends PlotTestSupport {

	/**
	 * Set by openForm before each test; every test uses this instance rather than searching again.
	 */
	private SampleView form;

	@Before
	public void openForm() {
		login("admin@example.org", "geheim123");
		navigate("aufnahme");
		form = form();
	}

	/**
	 * Tab components are OccurrenceViews; index 0 exists on a fresh form, and higher indices are
	 * used only after the add button was clicked.
	 */
	private OccurrenceView tab(int index) {
		return (OccurrenceView) form.getOccurrencesTabSheet().getTab(index).getComponent();
	}

	/**
	 * Sets every field a save needs, with the position given in EPSG:4326, so a test only changes
	 * what it is about.
	 */
	private void fillPlot(String taxon) {
		form.getDateField().setLocalDateValue(LocalDate.of(2024, 6, 14));
		srefBox(form.getPositionFIeld()).setValue("4326");
		form.getPositionFIeld().getView().getTextField_lon().setValue("13.4");
		form.getPositionFIeld().getView().getTextField_lat().setValue("54.1");
		form.getPrecisionTextField().setValue("10");
		tab(0).getTaxonComboBox().setValue(taxon(taxon));
	}

	/**
	 * Reads one page of up to 100 occurrences and maps each to its sample, so a plot with two
	 * occurrences appears twice and get(0) is the sample of the first occurrence.
	 */
	private List<Sample> stored() {
		return facade().getOccurrencePage(new OccurrenceFilter(), new PageRequestImpl(1, 100, null, null), context(),
				DataShareOption.NONE).getContent().stream().map(Occurrence::getSample).collect(Collectors.toList());
	}

	/**
	 * Enters the point in system 31468 and then switches to 4326. The field converts the shown
	 * text, which must lie within 1e-4 of 13.3833 and 54.0950. After saving, the stored position
	 * is in 4326 with map sheet 1946/121 derived from it, and both statistics count one sample.
	 * The form is reset to an empty precision and a single tab.
	 */
	@Test
	public void savesPlotWithPointGivenInOneSystemAndShownInAnother() {
		PositionField position = form.getPositionFIeld();
		form.getDateField().setLocalDateValue(LocalDate.of(2024, 6, 14));
		srefBox(position).setValue("31468");
		position.getView().getTextField_lon().setValue("4590604");
		position.getView().getTextField_lat().setValue("5996934");
		srefBox(position).setValue("4326");
		assertEquals(13.3833, Double.parseDouble(position.getView().getLonValue()), 1e-4);
		assertEquals(54.0950, Double.parseDouble(position.getView().getLatValue()), 1e-4);
		form.getPrecisionTextField().setValue("10");
		tab(0).getTaxonComboBox().setValue(taxon("Quercus robur"));
		form.getAddOccurrenceButton().click();
		tab(1).getTaxonComboBox().setValue(taxon("Fagus sylvatica"));
		// The tab caption follows the taxon chosen in that tab.
		assertEquals("Fagus sylvatica", form.getOccurrencesTabSheet().getTab(1).getCaption());

		form.getSaveButton().click();

		assertTrue(notifications().contains("gespeichert"));
		Sample sample = stored().get(0);
		assertEquals(4326, sample.getPosition().getEpsg());
		assertEquals("1946/121", sample.getPosition().getMtb().getMtb());
		assertEquals(2, sample.getOccurrences().size());
		assertEquals("Quercus robur", sample.getOccurrences().get(0).getTaxon().getName());
		assertEquals(1, facade().loadSurveyStatistic(sample.getSurvey().getId()).getSampleCount());
		assertEquals(1, facade().loadSurveyStatistic(4275).getSampleCount());
		assertNull(form.getPrecisionTextField().getValue());
		assertEquals(1, form.getOccurrencesTabSheet().getComponentCount());
	}

	/**
	 * Clearing the combo box leaves the caption at the last chosen taxon instead of emptying it.
	 */
	@Test
	public void clearedTaxonKeepsTheTab() {
		tab(0).getTaxonComboBox().setValue(taxon("Quercus robur"));
		tab(0).getTaxonComboBox().setValue(null);
		assertEquals("Quercus robur", form.getOccurrencesTabSheet().getTab(0).getCaption());
	}

	/**
	 * Setting a fresh occurrence drops the taxon chosen earlier. After setValue(null), getValue
	 * still returns an occurrence rather than null, so getTaxon() can be called on it.
	 */
	@Test
	public void occurrenceViewShowsAndReturnsTheOccurrenceItIsGiven() {
		tab(0).getTaxonComboBox().setValue(taxon("Quercus robur"));
		tab(0).setValue(new Occurrence());
		assertNull(tab(0).getValue().getTaxon());
		tab(0).setValue(null);
		assertNull(tab(0).getValue().getTaxon());
	}

	/**
	 * Closes the second tab through the TabSheet's private close handler, read by reflection, as a
	 * click on its close icon would. After answering 'Ja' in the dialog, only the first occurrence
	 * is stored.
	 */
	@Test
	public void closedTabIsNotSaved() throws ReflectiveOperationException {
		fillPlot("Quercus robur");
		form.getAddOccurrenceButton().click();
		tab(1).getTaxonComboBox().setValue(taxon("Fagus sylvatica"));
		TabSheet tabs = form.getOccurrencesTabSheet();
		java.lang.reflect.Field closeHandler = TabSheet.class.getDeclaredField("closeHandler");
		closeHandler.setAccessible(true);
		((TabSheet.CloseHandler) closeHandler.get(tabs)).onTabClose(tabs, tab(1));
		click(window(), "Ja");
		form.getSaveButton().click();
		assertEquals(1, stored().get(0).getOccurrences().size());
	}

	/**
	 * A save with no survey and no taxon lists one message per failing part, prefixed with the
	 * part and, for an occurrence, its tab caption. It also marks the survey box and stores
	 * nothing.
	 */
	@Test
	public void rejectedPlotMarksTheFields() {
		fillPlot("Quercus robur");
		form.getSurveyComboBox().setValue(null);
		tab(0).getTaxonComboBox().setValue(null);
		form.getSaveButton().click();
		String errors = notifications();
		assertTrue(errors, errors.contains("Aufnahme: Bitte ein Projekt wählen."));
		assertTrue(errors, errors.contains("Fund: Quercus robur: Bitte ein Taxon wählen."));
		assertNotNull(form.getSurveyComboBox().getComponentError());
		assertTrue(stored().isEmpty());

		// Picks the first survey offered. The second save then clears the survey's error and marks
		// the missing position instead, so errors are recomputed on every save.
		form.getSurveyComboBox().setValue(form.getSurveyComboBox().getItemIds().iterator().next());
		form.getPositionFIeld().setValue(null);
		form.getSaveButton().click();
		assertNull(form.getSurveyComboBox().getComponentError());
		assertNotNull(form.getPositionFIeld().getComponentError());
	}

	/**
	 * Cancel notifies that the entries were discarded and empties both the position and the taxon.
	 */
	@Test
	public void cancelResetsTheForm() {
		fillPlot("Quercus robur");
		form.getCancelButton().click();
		assertTrue(notifications().contains("verworfen"));
		assertNull(form.getPositionFIeld().getValue());
		assertNull(tab(0).getTaxonComboBox().getValue());
	}

	/**
	 * Text that is no number in the longitude field does not block the system switch: the field
	 * still records 31468 as its system. Valid values entered afterwards convert back to 4326 as
	 * in the first test.
	 */
	@Test
	public void textThatIsNoNumberKeepsTheSystemChange() {
		PositionField position = form.getPositionFIeld();
		fillPlot("Quercus robur");
		position.getView().getTextField_lon().setValue("13,4x");
		srefBox(position).setValue("31468");
		assertEquals(31468, position.getOldSref());
		position.getView().getTextField_lon().setValue("4590604");
		position.getView().getTextField_lat().setValue("5996934");
		srefBox(position).setValue("4326");
		assertEquals(13.3833, Double.parseDouble(position.getView().getLonValue()), 1e-4);
	}

	/**
	 * A multipolygon makes the shape map read-only. A point set afterwards makes it editable again
	 * and leaves no feature group from the polygon.
	 */
	@Test
	public void shapeMapTakesAPointAfterAMultipolygon() {
		MapViewShape map = new MapViewShape();
		PositionFactory positions = bean(PositionFactory.class);
		map.setPosition(positions.create("MULTIPOLYGON(((13 54,13.1 54,13.1 54.1,13 54)),((14 54,14.1 54,14.1 54.1,14 54)))", 4326));
		assertTrue(map.isReadOnly());
		map.setPosition(positions.create(13.4, 54.1, 4326));
		assertFalse(map.isReadOnly());
		assertTrue(find(map, c -> c instanceof LFeatureGroup).isEmpty());
	}

	/**
	 * In map-sheet mode, a typed sheet becomes a position of type MTB with precision 3889 after
	 * onModeChanged. A point picked in the map dialog then replaces it with sheet 2046 and
	 * precision 7789, and the dialog closes.
	 */
	@Test
	public void mapSheetTypedOrPickedOnTheMapGivesItsPrecision() {
		PositionField position = form.getPositionFIeld();
		position.setSelectionMode(PositionField.SelectionMode.MTB);
		position.getView().setMTBValue("1946/2");
		position.onModeChanged();
		assertEquals(Position.PositionType.MTB, position.getValue().getType());
		assertEquals("3889", form.getPrecisionTextField().getValue());

		position.onMapButtonClick();
		// The first text field of the map dialog takes the point as WKT, and the pick button reads
		// it from there.
		find(window(), c -> c instanceof com.vaadin.ui.TextField).stream().map(c -> (com.vaadin.ui.TextField) c)
				.findFirst().get().setValue("POINT(13.45 53.95)");
		((Button) find(window(), c -> "Auf der Karte wählen".equals(c.getCaption())).get(0)).click();
		click(window(), "Übernehmen");
		assertEquals("2046", position.getValue().getMtb().getMtb());
		assertEquals("7789", form.getPrecisionTextField().getValue());
		assertNull(window());
	}

	/**
	 * The field's system is 31468 before the map opens. A point picked as WKT in 4326 is stored in
	 * 31468, and its easting matches the first test's value within 1.
	 */
	@Test
	public void pointPickedOnTheMapConvertsFromItsOwnSystem() {
		PositionField position = form.getPositionFIeld();
		srefBox(position).setValue("31468");
		position.onMapButtonClick();
		find(window(), c -> c instanceof com.vaadin.ui.TextField).stream().map(c -> (com.vaadin.ui.TextField) c)
				.findFirst().get().setValue("POINT(13.3833 54.095)");
		((Button) find(window(), c -> "Auf der Karte wählen".equals(c.getCaption())).get(0)).click();
		click(window(), "Übernehmen");
		srefBox(position).setValue("31468");
		assertEquals(4590604, Double.parseDouble(position.getView().getLonValue()), 1);
		assertEquals(31468, position.getValue().getEpsg());
	}
}
