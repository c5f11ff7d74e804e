/*
 * Edits a taxon criterion from a multi-taxon select and a text field for the minimum number of
 * matching taxa, placed side by side. A change in either widget rebuilds the criterion through
 * build. A criterion set from outside is copied into both widgets by show. The value is not null
 * after construction, so emptiness is judged by the taxa set.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.lordarel.portal.PortalUI;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.MultiTaxonSelect;

import java.util.HashSet;

import org.apache.commons.lang3.math.NumberUtils;
import org.vaadin.viritin.layouts.MHorizontalLayout;

/**
 * Chooses taxa and how many of them a plot must hold (at least one); without taxa the criterion
 * has none.
 */
@SuppressWarnings("serial")
public class ByTaxonCriterionField extends CriterionField<ByTaxonSelectionCriterion> {

	private final MultiTaxonSelect taxa = new MultiTaxonSelect();
	private final TextField minMatch = new TextField(Messages.getString("Criterion.minMatch"), "1");

	public ByTaxonCriterionField(FloraDbContext context) {
		taxa.setCaption(Messages.getString("Criterion.taxa"));
		taxa.setFloradbFacade(PortalUI.getBean(FloradbFacade.class));
		taxa.addValueChangeListener(event -> widgetChanged());
		minMatch.setWidth("4em");
		minMatch.setImmediate(true);
		minMatch.addValueChangeListener(event -> widgetChanged());
		// Starts with a criterion built from the empty taxon selection and the default text "1",
		// which isEmpty counts as empty.
		setValue(build());
	}

	@Override
	protected ByTaxonSelectionCriterion build() {
		ByTaxonSelectionCriterion criterion = new ByTaxonSelectionCriterion(taxa.getValue());
		// NumberUtils.toInt gives 0 for blank or non-numeric text, and the max lifts that and any
		// negative number to 1. For example, "abc" gives 1, "3" gives 3 and "-2" gives 1.
		criterion.setMinMatch(Math.max(1, NumberUtils.toInt(minMatch.getValue())));
		return criterion;
	}

	@Override
	protected void show(ByTaxonSelectionCriterion criterion) {
		// A null criterion leaves both widgets as they were rather than clearing them.
		if (criterion != null) {
			taxa.setValue(new HashSet<>(criterion.getTaxa()));
			minMatch.setValue(String.valueOf(criterion.getMinMatch()));
		}
	}

	@Override
	public boolean isEmpty() {
		return getValue() == null || getValue().getTaxa().isEmpty();
	}

	@Override
	protected Component initContent() {
		return new MHorizontalLayout(taxa, minMatch);
	}
}
