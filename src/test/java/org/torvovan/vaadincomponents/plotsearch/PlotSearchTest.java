/*
 * Drives the plot search screens over the three plots of SearchTestSupport. It covers the rule
 * builder at "suche" with its hit count, decade facet and written summary, and the fixed-field
 * search at "suche-felder" with its cart button. It also tests QuerySummaryField on its own and
 * PlotSearchFilter, the older rule editor. Helpers find components by type, caption or style and
 * pick them by index in the order find returns them, so each index depends on the layout the test
 * has built so far.
 */
package org.torvovan.vaadincomponents.plotsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vaadin.data.Validator;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.DateField;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;
import com.vividsolutions.jts.io.WKTReader;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.index.SampleIndex;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.ByGeographicPrecisionCriterionField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.CriteriaLine;
import de.lordarel.vaadincomponents.querybuilder.view.group.GroupPanel;
import de.lordarel.vaadincomponents.querysummary.QuerySummaryField;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Test;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.sample.view.OccurrenceView;
import org.torvovan.vaadincomponents.sample.view.SampleView;
import org.vaadin.addon.leaflet.editable.PolygonField;

/**
 * The plot search screens, the cart button, the query summary and the older rule editor as a user
 * drives them.
 */
public class PlotSearchTest extends SearchTestSupport {

	/**
	 * Returns the index-th component of the type below root; it fails if find returns fewer.
	 */
	private static <T> T only(Component root, Class<T> type, int index) {
		return type.cast(find(root, type::isInstance).get(index));
	}

	/**
	 * Midnight in the system zone, as a Date, because DateField takes Date values.
	 */
	private static Date day(int year, int month, int day) {
		return Date.from(LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	private String summary() {
		// The first CustomLayout's template with its tags removed and its HTML entities unescaped,
		// giving the summary as plain text.
		return StringEscapeUtils.unescapeHtml4(only(screen(), CustomLayout.class, 0).getTemplateContents().replaceAll("<[^>]*>", ""));
	}

	private String decades() {
		FacetField decades = only(screen(), FacetField.class, 0);
		// Writes the first FacetField's entries as "value=count" joined by spaces, for example
		// "1990=1 2000=1".
		return decades.getValue().stream().map(e -> e.getValue() + "=" + e.getCount()).collect(Collectors.joining(" "));
	}

	private static void clickIn(Component root, String caption, int index) {
		((Button) find(root, c -> c instanceof Button && caption.equals(c.getCaption())).get(index)).click();
	}

	private static Button deleteButton(Component root, int index) {
		return (Button) find(root, c -> c instanceof Button && c.getStyleName().contains("delete-button")).get(index);
	}

	@Test
	public void queryBuilderSearchesAtEachRule() {
		login("admin@example.org", "geheim123");
		navigate("suche");
		PlotSearchView view = only(screen(), PlotSearchView.class, 0);
		// With no rule, all three plots match.
		assertEquals("3 Treffer", view.getResultCountLabel().getValue());
		try {
			only(screen(), GroupPanel.class, 0).validate();
			fail();
		} catch (Validator.InvalidValueException e) {
			assertEquals("Die Gruppe enthält noch keine Regel.", e.getMessage());
		}
		// The new rule line has no type or value yet, so the filter stays empty.
		click("Regel");
		// an empty rule line adds no criterion
		assertEquals(Collections.emptyList(), view.getPlotSearchFilter().getValue().getSubCriteria());
		only(screen(), NativeSelect.class, 0).setValue(CriteriaLine.FilterType.TAXON);
		only(screen(), TaxonComboBox.class, 0).setValue(taxon("Quercus robur"));
		// Oak occurs in the 1995 and 2005 plots, so the decades are 1990 and 2000.
		assertEquals("2 Treffer", view.getResultCountLabel().getValue());
		assertEquals("1990=1 2000=1", decades());

		// oak and (survey 3 or after 2000)
		click("UND");
		click("Gruppe");
		// Index 1 is the new nested group, because find lists the outer group first.
		GroupPanel group = only(screen(), GroupPanel.class, 1);
		clickIn(group, "Regel", 0);
		only(group, NativeSelect.class, 0).setValue(CriteriaLine.FilterType.SURVEY);
		only(group, ComboBox.class, 0).setValue(facade().loadSurvey(3, DataShareOption.NONE));
		// Survey 3 holds only the 1995 plot, so oak AND survey 3 leaves one hit.
		assertEquals("1 Treffer", view.getResultCountLabel().getValue());
		assertEquals("1990=1", decades());
		clickIn(group, "Regel", 0);
		only(group, NativeSelect.class, 1).setValue(CriteriaLine.FilterType.DATE);
		only(group, DateField.class, 0).setValue(day(2000, 1, 1));
		// The date rule joins survey 3 inside the group by OR. Oak plots 1995 (survey 3) and 2005
		// (after 2000) both match.
		assertEquals("2 Treffer", view.getResultCountLabel().getValue());
		assertEquals("1990=1 2000=1", decades());
		assertEquals(2, view.getSamplePreview().getValue().size());
		assertTrue(summary(), summary().startsWith("Die Plots werden nach folgenden Kriterien ausgewählt: "));
		assertTrue(summary(), summary().contains("enthaltene Arten (mind. eine enthalten): Quercus robur"));
		assertTrue(summary(), summary().contains(" UND ") && summary().contains(" ODER "));
		assertTrue(summary(), summary().contains("aus Datenquelle: Küstenheiden Usedom"));
		// The double space is how the summary writes the date phrase.
		assertTrue(summary(), summary().contains("das Datum liegt  nach dem 2000-01-01"));

		// After this delete only the 2005 plot matches, so the survey rule is gone and oak AND
		// after 2000 remains.
		deleteButton(group, 1).click();
		assertEquals("1 Treffer", view.getResultCountLabel().getValue());
		assertEquals("2000=1", decades());
		deleteButton(group, 0).click();
		// The second delete leaves oak alone, back to two hits.
		assertEquals("2 Treffer", view.getResultCountLabel().getValue());
	}

	private PlotSearchViewNG searchWithFields() {
		// Navigates on each call; the equality check later shows the same view instance comes
		// back.
		navigate("suche-felder");
		return only(screen(), PlotSearchViewNG.class, 0);
	}

	@Test
	public void fixedFieldSearchCombinesTheFieldsAndFindsAPlotSavedOnThePlotForm() {
		PlotSearchViewNG view = searchWithFields();
		assertFalse(view.getCreateShoppingCartButton().isVisible());
		assertTrue(view.getNotLoggedInLabel().isVisible());
		// Survey 2 includes survey 3 below it, so all three plots match from two surveys.
		only(view, ComboBox.class, 0).setValue(facade().loadSurvey(2, DataShareOption.NONE));
		assertEquals("3 Treffer", view.getResultCountLabel().getValue());
		assertEquals("Aus 2 Datenquellen", view.getSurveyResultCountLabel().getValue());
		only(view, DateField.class, 0).setValue(day(2000, 1, 1));
		assertEquals("2 Treffer", view.getResultCountLabel().getValue());
		// From 2000 onward only the 2005 and 2015 plots remain, and both are in survey 2.
		assertEquals("Aus 1 Datenquellen", view.getSurveyResultCountLabel().getValue());
		only(only(view, ByGeographicPrecisionCriterionField.class, 0), TextField.class, 0).setValue("10");
		// Precision 10 keeps 2015 (precision 5) and drops 2005 (precision 50).
		assertEquals("1 Treffer", view.getResultCountLabel().getValue());

		login("admin@example.org", "geheim123");
		navigate("aufnahme");
		SampleView form = form();
		form.getDateField().setLocalDateValue(LocalDate.of(2024, 6, 14));
		// The reference system is set before longitude and latitude so that the form reads them as
		// EPSG 4326.
		srefBox(form.getPositionFIeld()).setValue("4326");
		form.getPositionFIeld().getView().getTextField_lon().setValue("13.4");
		form.getPositionFIeld().getView().getTextField_lat().setValue("54.1");
		form.getPrecisionTextField().setValue("10");
		((OccurrenceView) form.getOccurrencesTabSheet().getTab(0).getComponent()).getTaxonComboBox().setValue(taxon("Betula pendula"));
		form.getSaveButton().click();

		assertEquals(view, searchWithFields());
		// The count rises from 1 to 2 without changing the fields, so the plot saved on the form
		// matches all three criteria.
		assertEquals("2 Treffer", view.getResultCountLabel().getValue());
		assertTrue(view.getCreateShoppingCartButton().isEnabled());
		// The caption counts the hits that the cart would take.
		assertEquals("2 Aufnahmen zum Warenkorb hinzufügen", view.getCreateShoppingCartButton().getCaption());
	}

	@Test
	public void addingTheSearchToACartStoresItsCriterion() {
		login("admin@example.org", "geheim123");
		PlotSearchViewNG view = searchWithFields();
		only(view, ComboBox.class, 0).setValue(facade().loadSurvey(3, DataShareOption.NONE));
		view.getCreateShoppingCartButton().click();
		((Button) find(window(), c -> c.getStyleName().contains("carticon")).get(0)).click();

		assertEquals("Wie geht es weiter?", window().getCaption());
		List<ShoppingCartHeader> carts = facade().findShoppingCartHeaders(context().getUser().getPerson(), ShoppingCart.Status.DRAFT);
		List<SelectionCriterion> criteria = ((ShoppingCart) carts.get(0)).getSelectionCriteria();
		assertEquals(1, criteria.size());
		// The stored criterion wraps the search: its first sub-criterion is the survey rule.
		SelectionCriterion survey = criteria.get(0).getSubCriteria().get(0);
		assertEquals(3, ((BySurveySelectionCriterion) survey).getSurveyHeader().getId());
	}

	@Test
	public void querySummaryWritesANestedTreeAsASentenceAndShowsItsAreaOnAMap() throws Exception {
		ByTaxonSelectionCriterion oak = new ByTaxonSelectionCriterion(Collections.singleton(taxon("Quercus robur")));
		// A minimum of 2 is written out as the word "zwei" in the summary.
		oak.setMinMatch(2);
		ByWKTCriterion area = new ByWKTCriterion().setWkt(AREA_OF_1995).setEpsg(4326);
		QuerySummaryField field = new QuerySummaryField(new AndSelectionCriterion(Arrays.asList(oak,
				new OrSelectionCriterion(Arrays.asList(new BySurveyAvailabilityCriteria(Arrays.asList(SurveyHeader.Availability.FREE)), area)))),
				false);
		// Adding the field to a window attaches it to the UI before its template is read.
		ui.addWindow(new Window(null, field));
		String text = StringEscapeUtils.unescapeHtml4(only(field, CustomLayout.class, 0).getTemplateContents());
		assertTrue(text, text.contains("enthaltene Arten (mind. <em>zwei</em> enthalten): <em>Quercus robur</em>"));
		assertTrue(text, text.contains(" mit Verfügbarkeit: <em>frei</em>"));
		// The area appears as an empty span with location 0, which holds the "Gebiet" link clicked
		// below.
		assertTrue(text, text.contains(" aus dem <tt><span location=\"0\"></span></tt>"));
		assertTrue(text, text.contains(" <strong>UND</strong> ") && text.contains(" <strong>ODER</strong> "));

		clickIn(field, "Gebiet", 0);
		PolygonField map = only(window(), PolygonField.class, 0);
		assertTrue(map.isReadOnly());
		// The map opened from the link is read-only and holds the parsed polygon.
		assertEquals(new WKTReader().read(AREA_OF_1995), map.getValue());
	}

	@Test
	public void olderRuleEditorJoinsRestrictingRulesByAndAndExtendingRulesByOr() {
		PlotSearchFilter filter = new PlotSearchFilter();
		filter.setFloradbFacade(facade(), context());
		ui.addWindow(new Window(null, filter));
		// Adding a filter gives a second rule line next to the first.
		clickIn(filter, "Neuer Filter", 0);
		List<Component> rules = find(filter, c -> c instanceof PlotSearchCriterium);
		only(rules.get(0), OptionGroup.class, 0).setValue(PlotSearchCriterium.Mode.RESTRICT);
		only(rules.get(0), OptionGroup.class, 1).setValue(Collections.singleton(SurveyHeader.Availability.FREE));
		// The second rule stays in its default mode and is given 2000-01-01 in its second date
		// field.
		only(rules.get(1), DateField.class, 1).setValue(day(2000, 1, 1));

		List<SelectionCriterion> joined = filter.getValue().getSubCriteria();
		assertEquals(2, joined.size());
		assertTrue(joined.get(0) instanceof BySurveyAvailabilityCriteria);
		assertTrue(joined.get(1) instanceof OrSelectionCriterion);
		assertTrue(joined.get(1).getSubCriteria().get(0) instanceof BySampleDateCriterion);
		// The restricting rule is joined by AND, the extending one is wrapped in OR. Free
		// availability leaves 2005 and 2015, and both are after 2000, giving 2.
		assertEquals(2, bean(SampleIndex.class).search(filter.getValue()).getTotalElements());
	}
}
