/*
 * Drives the plot search view: the search filter's value is sent as a query to the injected
 * SampleIndex, and the result fills the preview, hit count and facet fields. initView wires filter
 * changes to refresh and the cart button to the inherited cart flow. refreshView stores the latest
 * FacetPage in searchResult, which onHistogramButton reads, so a search must have run before that
 * histogram is built.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.data.Property;
import com.vaadin.ui.Button;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.FacetPage;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractCriterion;
import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.charts.LordarelChart;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.vaadin.viritin.MSize;
import org.vaadin.viritin.layouts.MWindow;

public class PlotSearchController extends AbstractPlotSearchController<PlotSearchView> {

	private final static Logger LOGGER = LoggerFactory.getLogger(PlotSearchController.class);
	private final PlotSearchView view = new PlotSearchView();

	@Autowired
	private SampleIndex sampleIndex;

	/**
	 * Latest search result, set by refreshView; it stays null until a non-null query has been
	 * searched.
	 */
	private FacetPage<SamplePreview, SamplePreview.FacetField> searchResult;

	@Override
	public PlotSearchView getView() {
		return this.view;
	}

	@Override
	protected void initView() {
		this.view.getPlotSearchFilter().setFloradbContext(this.getContext());
		this.view.getPlotSearchFilter().addValueChangeListener((Property.ValueChangeListener & Serializable) e -> {
			this.refresh();
		});
		this.view.getCreateShoppingCartButton().addClickListener((Button.ClickListener & Serializable) e -> {
			this.onCreateShoppingCart();
		});

	}

	private void onHistogramButton() {
		final LordarelChart samplesPerDecade = new LordarelChart(Messages.getString("Statistic.samplesPerDecade"),
				Messages.getString("Statistic.decades"), Messages.getString("Statistic.plots"));
		// A TreeMap keeps the decades in ascending order, and every decade from 1900 to 2010
		// starts at 0 so that decades without samples still appear as empty bars: 12 keys in all.
		final SortedMap<Integer, Integer> samplesPerDecadeMap = new TreeMap<>();
		for (int decade = 1900; decade <= 2010; decade += 10) {
			samplesPerDecadeMap.put(decade, 0);
		}
		// Each facet entry's value is parsed as the decade key, and its count, narrowed to int,
		// overwrites the starting 0. For example, an entry with value 1950 and count 42 sets 1950
		// to 42, and a decade outside the seeded range adds a new key.
		this.searchResult.getFacets().get(SamplePreview.FacetField.SAMPLES_PER_DECADE).forEach((facetEntry) -> {
			samplesPerDecadeMap.put(Integer.valueOf(facetEntry.getValue()), (int) facetEntry.getCount());
		});
		samplesPerDecade.setSeries(samplesPerDecadeMap);

		final Window window = new MWindow("Histogram", samplesPerDecade).withClosable(true).withSize(MSize.width("90%"))
				.withResizable(false);
		window.center();
		UI.getCurrent().addWindow(window);

	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent) {
		final SelectionCriterion query = this.view.getPlotSearchFilter().getValue();

		LOGGER.debug("Search query is: {} ", query);

		// With no query, this method leaves the view's fields as they were.
		if (query != null) {
			this.view.getQuerySummaryField().setValue(query);
			this.searchResult = this.sampleIndex.search(query);

			this.view.getSamplePreview().setValue(this.searchResult.getContent());
			this.view.getResultCountLabel().setValue(this.searchResult.getTotalElements() + " Treffer");
			this.view.getFacetPageField().setValue(this.searchResult);

		}

	}

	public void setSampleIndex(final SampleIndex sampleIndex) {
		this.sampleIndex = sampleIndex;
	}

	@Override
	public AbstractCriterion getCriterion() {
		return (AbstractCriterion) this.view.getPlotSearchFilter().getValue();
	}

}
