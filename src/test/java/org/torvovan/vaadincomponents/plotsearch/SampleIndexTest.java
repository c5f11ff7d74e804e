/*
 * Tests SampleIndex.search directly, one criterion at a time and then nested, against the three
 * plots of SearchTestSupport. Each hit is identified by the year of its end date, so results
 * compare as sorted sets such as {1995, 2015}. Helpers build survey, taxon and date criteria, with
 * null for an open date bound. The last test checks facet counts and the order and content of the
 * previews.
 */
package org.torvovan.vaadincomponents.plotsearch;

import static org.junit.Assert.assertEquals;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.FacetPage;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;

import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;

/**
 * The rules of the plot search over the three known plots, told apart by their year.
 */
public class SampleIndexTest extends SearchTestSupport {

	private FacetPage<SamplePreview, SamplePreview.FacetField> search(SelectionCriterion criterion) {
		return bean(SampleIndex.class).search(criterion);
	}

	private Set<Integer> years(SelectionCriterion criterion) {
		// TreeSet makes the comparison independent of hit order and merges plots of the same year.
		return search(criterion).getContent().stream().map(p -> p.getEndDate().getYear()).collect(Collectors.toCollection(TreeSet::new));
	}

	private static Set<Integer> set(Integer... years) {
		return new TreeSet<>(Arrays.asList(years));
	}

	private BySurveySelectionCriterion survey(int id) {
		return new BySurveySelectionCriterion(facade().loadSurvey(id, DataShareOption.NONE), true);
	}

	/**
	 * minMatch is how many of the given distinct taxa a plot must contain.
	 */
	private ByTaxonSelectionCriterion taxa(int minMatch, String... names) {
		ByTaxonSelectionCriterion criterion = new ByTaxonSelectionCriterion(
				Arrays.stream(names).map(this::taxon).collect(Collectors.toSet()));
		criterion.setMinMatch(minMatch);
		return criterion;
	}

	private static BySampleDateCriterion date(LocalDate after, LocalDate before) {
		BySampleDateCriterion criterion = new BySampleDateCriterion();
		criterion.setAfter(after);
		criterion.setBefore(before);
		return criterion;
	}

	@Test
	public void eachCriterionAloneSelectsItsPlots() {
		// Survey 2 includes survey 3 below it, so survey 2 matches all three plots.
		assertEquals(set(1995, 2005, 2015), years(survey(2)));
		assertEquals(set(1995), years(survey(3)));
		// Only survey 3 is restricted, and it holds the 1995 plot.
		assertEquals(set(1995), years(new BySurveyAvailabilityCriteria(Arrays.asList(SurveyHeader.Availability.RESTRICTED))));
		assertEquals(set(1995, 2015), years(taxa(1, "Fagus sylvatica")));
		assertEquals(set(2005, 2015), years(date(LocalDate.of(2000, 1, 1), null)));
		assertEquals(set(1995), years(date(null, LocalDate.of(2000, 1, 1))));
		// a plot of the year 2005 is not wholly after 1 June 2005
		assertEquals(set(2015), years(date(LocalDate.of(2005, 6, 1), null)));
		// Precision 10 means at most 10: 1995 (10) and 2015 (5) match, 2005 (50) does not.
		assertEquals(set(1995, 2015), years(new ByGeographicPrecisionCriterion(10)));
	}

	@Test
	public void areaHoldsSomePlotsAndNotOthers() {
		// The rectangle 13.3–13.5 by 54.0–54.2 holds the 1995 plot at 13.40/54.10 but not the 2005
		// plot at 13.80/54.00.
		assertEquals(set(1995), years(new ByWKTCriterion().setWkt(AREA_OF_1995).setEpsg(4326)));
		// Widening to 13.9 and down to 53.9 takes in the 2005 plot, while the 2015 plot at
		// 12.50/53.50 stays outside.
		assertEquals(set(1995, 2005), years(new ByWKTCriterion()
				.setWkt("POLYGON((13.3 53.9, 13.9 53.9, 13.9 54.2, 13.3 54.2, 13.3 53.9))").setEpsg(4326)));
	}

	@Test
	public void minimumTaxonMatchesCountDistinctTaxaOfAPlot() {
		// 1995 has two of the listed taxa (oak, beech), 2005 one (oak) and 2015 two (beech, pine),
		// so minimums 1, 2 and 3 give three plots, two plots and none.
		assertEquals(set(1995, 2005, 2015), years(taxa(1, "Quercus robur", "Fagus sylvatica", "Pinus sylvestris")));
		assertEquals(set(1995, 2015), years(taxa(2, "Quercus robur", "Fagus sylvatica", "Pinus sylvestris")));
		assertEquals(set(), years(taxa(3, "Quercus robur", "Fagus sylvatica", "Pinus sylvestris")));
	}

	@Test
	public void andOrNestingWithEmptyGroupsRestrictingNothing() {
		// oak and (survey 3 or after 2000)
		OrSelectionCriterion or = new OrSelectionCriterion(Arrays.asList(survey(3), date(LocalDate.of(2000, 1, 1), null)));
		assertEquals(set(1995, 2005), years(new AndSelectionCriterion(Arrays.asList(taxa(1, "Quercus robur"), or))));
		// (oak or pine) and after 2000
		assertEquals(set(2005, 2015), years(new AndSelectionCriterion(Arrays.asList(
				new OrSelectionCriterion(Arrays.asList(taxa(1, "Quercus robur"), taxa(1, "Pinus sylvestris"))),
				date(LocalDate.of(2000, 1, 1), null)))));
		// An empty OR group restricts nothing, so all three plots match.
		assertEquals(set(1995, 2005, 2015), years(new OrSelectionCriterion()));
		// The empty AND group adds no hits to the OR, which leaves the beech plots.
		assertEquals(set(1995, 2015), years(new OrSelectionCriterion(Arrays.asList(taxa(1, "Fagus sylvatica"), new AndSelectionCriterion()))));
	}

	@Test
	public void facetsCountTheHitsAndPreviewsTellTheSurveys() {
		FacetPage<SamplePreview, SamplePreview.FacetField> all = search(new AndSelectionCriterion());
		assertEquals(3, all.getTotalElements());
		assertEquals("1990=1 2000=1 2010=1", facet(all, SamplePreview.FacetField.SAMPLES_PER_DECADE));
		assertEquals("eingeschränkt=1 frei=2", facet(all, SamplePreview.FacetField.SAMPLES_PER_AVAILABILITY));
		assertEquals("Dateneingabe=2 Küstenheiden Usedom=1", facet(all, SamplePreview.FacetField.SAMPLES_PER_SURVEY));
		assertEquals(2, all.getContent().get(0).getSurveyCount());
		// Previews come newest first: index 0 is 2015 with its taxa in name order, and index 1 is
		// the 2005 plot.
		SamplePreview latest = all.getContent().get(0);
		assertEquals(Arrays.asList("Fagus sylvatica", "Pinus sylvestris"), latest.getTaxonNames());
		SamplePreview year = all.getContent().get(1);
		assertEquals(LocalDate.of(2005, 1, 1), year.getStartDate());
		// A YEAR date spans the whole year from 1 January to 31 December.
		assertEquals(LocalDate.of(2005, 12, 31), year.getEndDate());

		FacetPage<SamplePreview, SamplePreview.FacetField> oak = search(taxa(1, "Quercus robur"));
		assertEquals("1990=1 2000=1", facet(oak, SamplePreview.FacetField.SAMPLES_PER_DECADE));
		assertEquals(2, oak.getContent().get(0).getSurveyCount());
		assertEquals(1, search(survey(3)).getContent().get(0).getSurveyCount());
	}

	private static String facet(FacetPage<SamplePreview, SamplePreview.FacetField> page, SamplePreview.FacetField field) {
		// Entries appear in the order the page gives them, for example "1990=1 2000=1 2010=1".
		List<FacetPage.FacetEntry> entries = page.getFacets().get(field);
		return entries.stream().map(e -> e.getValue() + "=" + e.getCount()).collect(Collectors.joining(" "));
	}
}
