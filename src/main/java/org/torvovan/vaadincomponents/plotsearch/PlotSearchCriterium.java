/*
 * Edits one search rule as a single SelectionCriterion value. The inputs are the taxon filter,
 * survey availability, a survey, two date bounds and a drawn polygon, and each has a listener that
 * calls updateValue and then fireValueChange. Every change therefore rebuilds the value from all
 * inputs. updateValue puts the collected conditions under an Or node for EXTEND or an And node for
 * RESTRICT. That node has at most one child, which is an And of all conditions when more than one
 * is set. The facade and context must be set before initContent, because the survey list is loaded
 * there.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.data.Container;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.DateField;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Panel;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractOperatorSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AndSelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.vaadincomponents.PlainLinearRingField;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.data.convert.Jsr310Converters;
import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.ContainerUtils;

public class PlotSearchCriterium extends CustomField<SelectionCriterion> {

	/**
	 * Leaves the facade and context null, so setFloradbFacade and setContext must be called before
	 * initContent runs, as PlotSearchFilter.newFilter does.
	 */
	public PlotSearchCriterium() {
	}

	public PlotSearchCriterium(FloraDbContext context, FloradbFacade facade) {
		this.context = context;
		this.floradbFacade = facade;
		// The taxon filter gets the same facade here, and setFloradbFacade repeats this so both
		// construction paths keep the two in step.
		taxonFilter.setFloradbFacade(facade);
	}

	/**
	 * updateValue maps EXTEND to an OrSelectionCriterion and RESTRICT to an AndSelectionCriterion,
	 * and PlotSearchFilter reads that node type back to decide where the rule goes.
	 */
	public static enum Mode {
		EXTEND, RESTRICT
	}

	private FloradbFacade floradbFacade;
	private FloraDbContext context;

	private TaxonFilter taxonFilter = new TaxonFilter();
	private OptionGroup surveyAvailability = new OptionGroup();
	private OptionGroup extendRestrict;
	private ComboBox surveyComboBox = new ComboBox();
	private DateField before = new DateField("vor");
	private DateField after = new DateField("nach");
	private PlainLinearRingField polygon = new PlainLinearRingField("Ort");

	private MHorizontalLayout dateFields = new MHorizontalLayout(before, after);

	@Override
	protected Component initContent() {

		// This runs first because its setValue call already fires updateValue, which switches on
		// the mode, so the mode group must exist before any input can fire.
		initExtendRestrictOpionGroup();
		initTaxonFilter();
		initSurveyRestrictionFilter();
		initSurveyComboBox();
		initDateFields();
		initPolygonField();

		// Setting the polygon to null fires the polygon's change listener, which rebuilds the
		// value without the location condition.
		MButton clean = new MButton("Ort löschen",
				(Button.ClickListener & Serializable) click -> polygon.setValue(null));
		MButton updatePolygon = new MButton("Ort übernehmen",
				(Button.ClickListener & Serializable) click -> {
					// Recomputes and announces the value on demand, independent of the polygon
					// field's own listener.
					updateValue();
					fireValueChange(false);
				});

		return new MVerticalLayout(extendRestrict, new Panel(new MVerticalLayout(taxonFilter, surveyAvailability, surveyComboBox, dateFields,
				new MHorizontalLayout(new MVerticalLayout(clean, updatePolygon)
						.withMargin(new MarginInfo(true, true, true, false)), polygon))));
	}

	protected void initPolygonField() {
		polygon.setWidth("400px");
		polygon.setHeight("400px");
		// The map opens in drawing mode, and immediate mode sends each ring to the server at once
		// so the listener below can rebuild the value.
		polygon.startDraw();
		polygon.setImmediate(true);
		polygon.addValueChangeListener((ValueChangeListener & Serializable) event -> {
			updateValue();
			fireValueChange(false);
		});
	}

	private void initDateFields() {
		after.setImmediate(true);
		before.setImmediate(true);
		// Day resolution matches the LocalDate values that updateValue converts these dates into.
		after.setResolution(Resolution.DAY);
		before.setResolution(Resolution.DAY);
		after.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
		before.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
	}

	private void initSurveyComboBox() {
		// Loads the survey headers for the current context through the facade, so both must
		// already be set; items are captioned by their caption property.
		Container surveyContainer = ContainerUtils.createSurveyContainer(floradbFacade.findAllSurveyHeaders(context));
		surveyComboBox.setContainerDataSource(surveyContainer);
		surveyComboBox.setItemCaptionPropertyId("caption");
		surveyComboBox.setImmediate(true);
		surveyComboBox.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
	}

	private void initSurveyRestrictionFilter() {
		surveyAvailability.addItems(SurveyHeader.Availability.FREE, SurveyHeader.Availability.RESTRICTED,
				SurveyHeader.Availability.EMBARGO);
		// Null selection together with multi-select lets the user pick none, some or all three
		// levels; an empty selection adds no condition.
		surveyAvailability.setNullSelectionAllowed(true);
		surveyAvailability.setMultiSelect(true);
		surveyAvailability.setCaption("Projekt Verfügbarkeit");
		surveyAvailability.setImmediate(true);
		surveyAvailability.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
	}

	private void initTaxonFilter() {
		taxonFilter.setCaption("Enthaltene Taxa");
		taxonFilter.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
	}

	private void initExtendRestrictOpionGroup() {
		extendRestrict = new OptionGroup("Type");
		extendRestrict.addItems(Mode.EXTEND, Mode.RESTRICT);
		// Null selection is disallowed so the switch in updateValue always gets a Mode.
		extendRestrict.setNullSelectionAllowed(false);
		extendRestrict.setItemCaptionMode(AbstractSelect.ItemCaptionMode.EXPLICIT);
		extendRestrict.setItemCaption(Mode.EXTEND, "Erweiternd");
		extendRestrict.setItemCaption(Mode.RESTRICT, "Einschränkend");
		extendRestrict.setImmediate(true);
		extendRestrict.addValueChangeListener((ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});
		// Selecting EXTEND fires the listener above, so an initial value is computed as soon as
		// the content is built.
		extendRestrict.setValue(PlotSearchCriterium.Mode.EXTEND);
	}

	/**
	 * Rebuilds the value from scratch from every input; it stores it without an event, so callers
	 * fire the change themselves.
	 */
	private void updateValue() {
		AbstractOperatorSelectionCriterion criterion = null;
		// Only EXTEND and RESTRICT exist and null is not selectable, so criterion is set by this
		// switch.
		switch ((Mode) extendRestrict.getValue()) {
		case EXTEND:
			criterion = new OrSelectionCriterion();
			break;
		case RESTRICT:
			criterion = new AndSelectionCriterion();
			break;
		}

		// A HashSet collects the conditions, so their order is not kept.
		Set<SelectionCriterion> criteria = new HashSet<>();

		if (taxonFilter.getValue() != null) {
			criteria.add(taxonFilter.getValue());
		}

		@SuppressWarnings("unchecked")
		Collection<SurveyHeader.Availability> surveyAvaiblities = (Collection<SurveyHeader.Availability>) surveyAvailability.getValue();
		// An empty multi-select value means no availability restriction, so nothing is added.
		if (surveyAvaiblities != null && !surveyAvaiblities.isEmpty()) {
			criteria.add(new BySurveyAvailabilityCriteria(surveyAvaiblities));
		}

		// One bound is enough. The other stays null.
		if (after.getValue() != null || before.getValue() != null) {
			BySampleDateCriterion bySampleDateCriterion = new BySampleDateCriterion();
			// Each set bound is converted from java.util.Date to LocalDate, matching the day
			// resolution of the fields.
			bySampleDateCriterion.setAfter(after.getValue() == null ? null : Jsr310Converters.DateToLocalDateConverter.INSTANCE.convert(after.getValue()));
			bySampleDateCriterion.setBefore(before.getValue() == null ? null : Jsr310Converters.DateToLocalDateConverter.INSTANCE.convert(before.getValue()));
			criteria.add(bySampleDateCriterion);
		}

		// The selected item id is cast to Survey; the true flag passed to
		// BySurveySelectionCriterion is fixed here.
		Survey survey = (Survey) surveyComboBox.getValue();
		if (survey != null) {
			criteria.add(new BySurveySelectionCriterion(survey, true));
		}

		if (polygon.getValue() != null) {
			LinearRing linerRing = polygon.getValue();
			// This local polygon shadows the field: the drawn ring becomes the shell of a JTS
			// polygon with no holes, built by the ring's own geometry factory.
			Polygon polygon = new Polygon(linerRing, null, linerRing.getFactory());
			// The polygon is passed as WKT text tagged EPSG 4326, the WGS 84 longitude/latitude
			// system.
			ByWKTCriterion byWKTCriterion = new ByWKTCriterion().setWkt(polygon.toText()).setEpsg(4326);
			criteria.add(byWKTCriterion);
		}

		// Several conditions are joined by one And under the mode node, so that node has at most
		// one child. Example: EXTEND with a taxon and a date bound gives Or(And(taxon, date)),
		// EXTEND with only a taxon gives Or(taxon), and with nothing set the Or stays empty.
		if (criteria.size() > 1) {
			AndSelectionCriterion and = new AndSelectionCriterion(criteria);
			criterion.addSubCriterion(and);
		} else if (criteria.size() == 1) {
			criterion.addSubCriterion(criteria.iterator().next());
		}

		// setInternalValue stores the value without a change event; every listener in this class
		// follows it with fireValueChange(false).
		setInternalValue(criterion);
	}

	@Override
	public Class<? extends SelectionCriterion> getType() {
		return SelectionCriterion.class;
	}

	/**
	 * Keeps the taxon filter's facade in step with this field's.
	 */
	public void setFloradbFacade(FloradbFacade floradbFacade) {
		this.floradbFacade = floradbFacade;
		taxonFilter.setFloradbFacade(floradbFacade);
	}

	public void setContext(FloraDbContext context) {
		this.context = context;
	}
}
