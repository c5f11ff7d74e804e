/*
 * Plot search controller that builds its query from six criterion fields placed on the view's
 * taxon, header-data and location tabs instead of from a single filter. initView creates the
 * fields and registers this controller as their value-change listener, so any edit calls refresh.
 * refreshView then combines the filled fields into an AND criterion through createQuery, searches
 * the SampleIndex and updates the counts, summary and cart button. getCriterion rebuilds the same
 * AND criterion when the inherited cart flow adds the search to a cart.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.data.Property;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.types.FacetPage;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractOperatorSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.ByGeographicPrecisionCriterionField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.BySampleDateCriterionField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.BySurveyAvailabilityCriterionField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.BySurveySelectionCriteriaField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.ByTaxonCriterionField;
import de.lordarel.vaadincomponents.querybuilder.view.criteria.ByWKTCriterionField;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class PlotSearchControllerNG extends AbstractPlotSearchController<PlotSearchViewNG> implements Property.ValueChangeListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(PlotSearchControllerNG.class);
	private final PlotSearchViewNG view = new PlotSearchViewNG();

	@Autowired
	private SampleIndex sampleIndex;

	private FacetPage<SamplePreview, SamplePreview.FacetField> searchResult;

	/**
	 * The criterion fields are created in initView; createQuery reads all six, so it must not run
	 * before initView.
	 */
	ByTaxonCriterionField taxonField;

	BySurveySelectionCriteriaField surveyField;

	BySurveyAvailabilityCriterionField availabilityField;

	ByWKTCriterionField wktField;

	BySampleDateCriterionField dateField;

	ByGeographicPrecisionCriterionField precisionField;

	@Override
	public PlotSearchViewNG getView() {
		return this.view;
	}

	@Override
	protected void initView() {
		this.view.getCreateShoppingCartButton().addClickListener((Button.ClickListener & Serializable) e -> {
			this.onCreateShoppingCart();
		});
		this.taxonField = new ByTaxonCriterionField(this.getContext());
		this.surveyField = new BySurveySelectionCriteriaField(this.getContext());
		this.availabilityField = new BySurveyAvailabilityCriterionField();
		this.wktField = new ByWKTCriterionField();
		this.dateField = new BySampleDateCriterionField();
		this.precisionField = new ByGeographicPrecisionCriterionField();

		this.taxonField.addValueChangeListener(this);
		this.surveyField.addValueChangeListener(this);
		this.availabilityField.addValueChangeListener(this);
		this.wktField.addValueChangeListener(this);
		this.dateField.addValueChangeListener(this);
		this.precisionField.addValueChangeListener(this);

		this.view.getTaxonTab().addComponent(this.taxonField);
		this.view.getHeaderDataTab().addComponent(this.surveyField);
		this.view.getHeaderDataTab().addComponent(this.availabilityField);
		this.view.getHeaderDataTab().addComponent(this.dateField);
		this.view.getLocationTab().addComponent(this.wktField);
		this.view.getLocationTab().addComponent(this.precisionField);

	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent) {

		final AbstractOperatorSelectionCriterion criterion = this.createQuery();

		// The cart button is shown only to logged-in users, with a label in its place otherwise,
		// and it stays disabled until a search has returned at least one hit.
		this.view.getCreateShoppingCartButton().setVisible(this.getContext().isLoggedIn());
		this.view.getNotLoggedInLabel().setVisible(!this.getContext().isLoggedIn());
		this.view.getCreateShoppingCartButton().setEnabled(false);

		LOGGER.debug("Search query is: {} ", criterion);

		// createQuery always returns a new AndSelectionCriterion, so this branch runs on every
		// refresh, including when no field adds a sub-criterion.
		if (criterion != null) {

			this.searchResult = this.sampleIndex.search(criterion);

			this.view.getCreateShoppingCartButton().setEnabled(this.searchResult.getTotalElements() > 0L);
			this.view.getCreateShoppingCartButton()
					.setCaption(this.searchResult.getTotalElements() + " " + Messages.getString("Search.addPlots"));
			this.view.getQuerySummaryField().setValue(criterion);

			this.view.getResultCountLabel().setValue(this.searchResult.getTotalElements() + " Treffer");
			// The data-source count is read from the first preview in the result page; an empty or
			// null page shows 0.
			this.view.getSurveyResultCountLabel()
					.setValue("Aus "
							+ (this.searchResult.getContent() == null || this.searchResult.getContent().isEmpty() ? "0"
									: this.searchResult.getContent().get(0).getSurveyCount())
							+ " Datenquellen");

		}

	}

	/**
	 * Adds each field's criterion only when it is set, in a fixed order: taxon, survey,
	 * availability, area, date, precision. For example, with only a date bound set, the AND holds
	 * one sub-criterion.
	 */
	private AbstractOperatorSelectionCriterion createQuery() {

		final AbstractOperatorSelectionCriterion criterion = new AndSelectionCriterion();

		// Taxon and survey criteria count only when they name at least one taxon or a survey
		// header; the field values themselves must be non-null here.
		if (this.taxonField.getValue().getTaxa() != null && !this.taxonField.getValue().getTaxa().isEmpty()) {
			criterion.addSubCriterion(this.taxonField.getValue());
		}

		if (this.surveyField.getValue().getSurveyHeader() != null) {
			criterion.addSubCriterion(this.surveyField.getValue());
		}

		if (this.availabilityField.getValue() != null
				&& !this.availabilityField.getValue().getSurveyAvailabilities().isEmpty()) {
			criterion.addSubCriterion(this.availabilityField.getValue());
		}
		if (this.wktField.getValue() != null) {
			criterion.addSubCriterion(this.wktField.getValue());
		}
		// A date criterion needs at least one bound, before or after, to restrict anything.
		if (this.dateField.getValue() != null
				&& (this.dateField.getValue().getBefore() != null || this.dateField.getValue().getAfter() != null)) {
			criterion.addSubCriterion(this.dateField.getValue());
		}

		if (this.precisionField.getValue() != null) {
			criterion.addSubCriterion(this.precisionField.getValue());
		}
		return criterion;
	}

	public void setSampleIndex(final SampleIndex sampleIndex) {
		this.sampleIndex = sampleIndex;
	}

	/**
	 * Builds a fresh query from the current field values, so the cart receives what the fields
	 * show at that moment.
	 */
	@Override
	public AbstractCriterion getCriterion() {
		return this.createQuery();
	}

	/**
	 * Shared listener for all six criterion fields.
	 */
	@Override
	public void valueChange(final Property.ValueChangeEvent event) {
		this.refresh();
	}

}
