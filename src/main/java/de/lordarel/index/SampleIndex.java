/*
 * Loads every stored plot from the facade, keeps those that the predicate built from the criterion
 * tree accepts, and sorts them newest first. search then turns that full list into a page of
 * previews plus facet counts, while the public findSamples returns the whole list. Survey headers
 * come from a lookup made per call that caches them by survey id. One search shares that lookup
 * across the matcher, the facets and the previews. The Matcher visitor maps each criterion to a
 * predicate, or to null where there is nothing to test.
 */
package de.lordarel.index;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.FacetPage;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractOperatorSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractSelectionCriteraVisitor;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.vaadincomponents.Messages;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.torvovan.vaguedate.VagueDate;

/**
 * Searches the stored plots: evaluates a tree of selection criteria over every plot and gives the
 * first page of the hits (latest first), the number of all hits, the facet counts and the number of
 * surveys the hits come from. A group without rules restricts nothing.
 */
public class SampleIndex {

	/**
	 * Only this many previews are built; the total and the facets still cover all hits.
	 */
	public static final int PAGE_SIZE = 20;

	private final FloradbFacade floradbFacade;

	public SampleIndex(FloradbFacade floradbFacade) {
		this.floradbFacade = floradbFacade;
	}

	/**
	 * The facets and the survey count are taken over the full hit list, and the previews over its
	 * first PAGE_SIZE plots only.
	 */
	public FacetPage<SamplePreview, SamplePreview.FacetField> search(SelectionCriterion criterion) {
		// The filter, the facets and the previews all share this lookup, so each survey header is
		// fetched at most once per search.
		Function<Sample, SurveyHeader> survey = surveyLookup();
		List<Sample> hits = findSamples(criterion, survey);

		// Each facet maps a plot to its key; the EnumMap keeps the facets in their declaration
		// order.
		Map<SamplePreview.FacetField, Function<Sample, String>> facetValues = new EnumMap<>(SamplePreview.FacetField.class);
		// The decade comes from the end year by integer division; for example, 1987 / 10 * 10
		// gives 1980.
		facetValues.put(SamplePreview.FacetField.SAMPLES_PER_DECADE, s -> String.valueOf(s.getDate().getEndDate().getYear() / 10 * 10));
		facetValues.put(SamplePreview.FacetField.SAMPLES_PER_AVAILABILITY,
				s -> Messages.getString("Survey.Availability." + survey.apply(s).getAvailability()));
		facetValues.put(SamplePreview.FacetField.SAMPLES_PER_SURVEY, s -> survey.apply(s).getTitle());
		Map<SamplePreview.FacetField, List<FacetPage.FacetEntry>> facets = new EnumMap<>(SamplePreview.FacetField.class);
		// Each facet groups all hits by key into a TreeMap, so the entries come sorted by their
		// string key with one count each; for example, "1980" comes before "1990".
		facetValues.forEach((facet, value) -> facets.put(facet,
				hits.stream().collect(Collectors.groupingBy(value, TreeMap::new, Collectors.counting())).entrySet().stream()
						.map(entry -> new FacetPage.FacetEntry(entry.getKey(), entry.getValue())).collect(Collectors.toList())));

		// Counts distinct survey ids over all hits, not just the page, and every preview carries
		// this same number.
		long surveyCount = hits.stream().map(s -> s.getSurvey().getId()).distinct().count();
		// The list is already sorted, so the first PAGE_SIZE plots are the latest ones.
		List<SamplePreview> previews = hits.stream().limit(PAGE_SIZE)
				.map(s -> new SamplePreview(startDate(s.getDate()), s.getDate().getEndDate(), survey.apply(s).getTitle(),
						survey.apply(s).getAvailability(),
						s.getOccurrences().stream().map(o -> o.getTaxon().getName()).collect(Collectors.toList()), surveyCount))
				.collect(Collectors.toList());
		// hits.size() is the total the page is drawn from.
		return new FacetPage<>(previews, hits.size(), facets);
	}

	/**
	 * All stored plots the criterion selects, latest first (e.g. the plots of a shopping cart's
	 * criterion).
	 */
	public List<Sample> findSamples(SelectionCriterion criterion) {
		return findSamples(criterion, surveyLookup());
	}

	/**
	 * The map lives only inside the returned function, so headers are cached for one search and
	 * then dropped. If the facade returns null for an id, the plot's own survey object is used
	 * instead and cached under that id.
	 */
	private Function<Sample, SurveyHeader> surveyLookup() {
		Map<Integer, SurveyHeader> surveys = new HashMap<>();
		return sample -> surveys.computeIfAbsent(sample.getSurvey().getId(),
				id -> Objects.requireNonNullElse(floradbFacade.loadSurveyHeader(id, DataShareOption.NONE), sample.getSurvey()));
	}

	/**
	 * A null criterion, or one that the Matcher reduces to null, lets every plot through.
	 */
	private List<Sample> findSamples(SelectionCriterion criterion, Function<Sample, SurveyHeader> survey) {
		Predicate<Sample> matches = criterion == null ? null : new Matcher(survey).visit(criterion);
		// The sort key is end date, then id, reversed as a whole. Later end dates come first, and
		// plots with equal dates come in descending id order.
		return floradbFacade.findAllSamples(new FloraDbContext()).stream().filter(matches == null ? s -> true : matches)
				.sorted(Comparator.comparing((Sample s) -> s.getDate().getEndDate()).thenComparing(Sample::getId).reversed())
				.collect(Collectors.toList());
	}

	/**
	 * The first day of a vague date; unknown (null) for "up to a year".
	 */
	private static LocalDate startDate(VagueDate date) {
		// Only day, month and year precision have a known first day. Any other type yields null,
		// which the "after" test treats as no match.
		switch (date.getType()) {
		case DAY:
			return date.getEndDate();
		case MONTH_IN_YEAR:
			// For example, an end date of 2019-05-31 gives 2019-05-01.
			return date.getEndDate().withDayOfMonth(1);
		case YEAR:
			return date.getEndDate().withDayOfYear(1);
		default:
			return null;
		}
	}

	/**
	 * The test of a plot for a criterion, or null where the criterion restricts nothing.
	 */
	private class Matcher extends AbstractSelectionCriteraVisitor<Predicate<Sample>> {

		private final Function<Sample, SurveyHeader> survey;

		Matcher(Function<Sample, SurveyHeader> survey) {
			this.survey = survey;
		}

		/**
		 * Null children are dropped, so empty groups vanish; for example, And(Or(), taxon) tests
		 * only the taxon.
		 */
		private List<Predicate<Sample>> children(AbstractOperatorSelectionCriterion criterion) {
			return criterion.getSubCriteria().stream().map(this::visit).filter(Objects::nonNull).collect(Collectors.toList());
		}

		@Override
		protected Predicate<Sample> visitAnd(AndSelectionCriterion criterion) {
			List<Predicate<Sample>> children = children(criterion);
			// An And whose children have all dropped out is itself null, so the emptiness passes
			// up the tree.
			return children.isEmpty() ? null : sample -> children.stream().allMatch(child -> child.test(sample));
		}

		@Override
		protected Predicate<Sample> visitOr(OrSelectionCriterion criterion) {
			List<Predicate<Sample>> children = children(criterion);
			// Likewise, an Or with no testing child restricts nothing rather than matching
			// nothing.
			return children.isEmpty() ? null : sample -> children.stream().anyMatch(child -> child.test(sample));
		}

		@Override
		protected Predicate<Sample> visitSurveySelect(BySurveySelectionCriterion criterion) {
			int surveyId = criterion.getSurveyHeader().getId();
			// The child ids are fetched once when the predicate is built, not once per plot, and
			// the selected survey's own id is always added.
			Set<Integer> surveyIds = new HashSet<>(
					criterion.isIncludeChildren() ? floradbFacade.findChildSurveyIds(surveyId) : Set.of());
			surveyIds.add(surveyId);
			return sample -> surveyIds.contains(sample.getSurvey().getId());
		}

		@Override
		protected Predicate<Sample> visitSurveyAvailabilitSelect(BySurveyAvailabilityCriteria criterion) {
			// The availability comes from the header lookup, so the facet, the preview and this
			// test all see the same header.
			return sample -> criterion.getSurveyAvailabilities().contains(survey.apply(sample).getAvailability());
		}

		/**
		 * At least minMatch of the taxa (and at least one), synonyms counting as their taxon.
		 */
		@Override
		protected Predicate<Sample> visitTaxonSelect(ByTaxonSelectionCriterion criterion) {
			// Comparing meaning ids lets synonyms of a selected taxon count.
			Set<Integer> meaningIds = criterion.getTaxa().stream().map(Taxon::getTaxonMeaningId).collect(Collectors.toSet());
			// A minMatch of zero or below is raised to 1, so an empty taxon list matches no plot.
			int minMatch = Math.max(1, criterion.getMinMatch());
			// distinct counts each taxon once, however often it occurs. For example, with taxa {A,
			// B, C} and minMatch 2, a plot holding A, A and C counts 2 and matches.
			return sample -> sample.getOccurrences().stream().map(Occurrence::getTaxon).map(Taxon::getTaxonMeaningId)
					.filter(meaningIds::contains).distinct().count() >= minMatch;
		}

		/**
		 * Made wholly after the day "after" and before the day "before".
		 */
		@Override
		protected Predicate<Sample> visitSampleDateSelect(BySampleDateCriterion criterion) {
			// Both bounds are strict: a plot starting on the "after" day, or ending on the
			// "before" day, fails. A plot whose start is unknown fails whenever "after" is set,
			// and a null bound is not checked.
			return sample -> (criterion.getAfter() == null
					|| startDate(sample.getDate()) != null && startDate(sample.getDate()).isAfter(criterion.getAfter()))
					&& (criterion.getBefore() == null || sample.getDate().getEndDate().isBefore(criterion.getBefore()));
		}

		/**
		 * The plot's place (point or area) meets the area.
		 */
		@Override
		protected Predicate<Sample> visitWKTSelect(ByWKTCriterion criterion) {
			// The area is converted once per search. Malformed area WKT fails here while the
			// predicate is built; malformed plot WKT fails while that plot is tested.
			Geometry area = geometry(criterion.getWkt(), criterion.getEpsg());
			// Both geometries pass through the same conversion, so intersects compares them in one
			// coordinate system.
			return sample -> area.intersects(geometry(sample.getPosition().getWkt(), sample.getPosition().getWktEpsg()));
		}

		@Override
		protected Predicate<Sample> visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion) {
			// The bound is inclusive: a plot recorded at exactly the given precision matches.
			return sample -> sample.getPrecision() <= criterion.getPrecisionInMeter();
		}
	}

	private static Geometry geometry(String wkt, int epsg) {
		try {
			// A new factory is created on each call, which means once for each plot tested.
			return new CoordinateTransformerFactory().getCoordinateTransformer(epsg, 4326).convert(wkt);
		} catch (ParseException e) {
			// The checked ParseException becomes unchecked so it can leave the predicates.
			throw new IllegalArgumentException("Bad WKT: " + wkt, e);
		}
	}
}
