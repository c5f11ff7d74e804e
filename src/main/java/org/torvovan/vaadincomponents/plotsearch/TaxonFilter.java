/*
 * Combines a multi-taxon selector and a "minimum taxa per plot" text field into one
 * ByTaxonSelectionCriterion value. A change in either child rebuilds the criterion through
 * updateValue and then fires this field's own value change, so listeners on TaxonFilter see each
 * update. When no taxon is selected the value is null. When the minimum text is empty or not
 * numeric, the count falls back to 0.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.data.Property;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.shoppingcard.ByTaxonSelectionCriterion;
import de.lordarel.vaadincomponents.MultiTaxonSelect;

import java.io.Serializable;
import java.util.Set;

import org.vaadin.viritin.fields.MTextField;
import org.vaadin.viritin.layouts.MVerticalLayout;

public class TaxonFilter extends CustomField<ByTaxonSelectionCriterion> {

	private MTextField minMatchTextField = new MTextField("Minimum Taxa im Plot");
	private MultiTaxonSelect multiTaxonSelect = new MultiTaxonSelect();

	@Override
	protected Component initContent() {

		// A change to the minimum text is passed on only when the text parses as an integer. For
		// "abc" the exception is swallowed, and the field keeps its previous criterion and fires
		// nothing.
		minMatchTextField.addValueChangeListener((Property.ValueChangeListener & Serializable) e -> {
			String value = minMatchTextField.getValue();
			try {
				Integer.parseInt(value);
				updateValue();
				fireValueChange(false);
			} catch (NumberFormatException e1) {
			}
		});

		multiTaxonSelect.addValueChangeListener((Property.ValueChangeListener & Serializable) e -> {
			updateValue();
			fireValueChange(false);
		});

		return new MVerticalLayout(multiTaxonSelect, minMatchTextField);
	}

	/**
	 * Reads both children at call time: the selected set becomes the criterion and the parsed
	 * minimum becomes its min-match. An empty selection clears the value even when a minimum is
	 * typed in.
	 */
	private void updateValue() {
		final Set<Taxon> selectedTaxa = multiTaxonSelect.getValue();
		if (!selectedTaxa.isEmpty()) {
			final ByTaxonSelectionCriterion criterion = new ByTaxonSelectionCriterion(selectedTaxa);
			criterion.setMinMatch(getMinimumMatchesPerPlot());
			setInternalValue(criterion);
		} else {
			setInternalValue(null);
		}
	}

	/**
	 * Integer.parseInt also throws NumberFormatException for null, so empty, missing or text such
	 * as "3a" all give 0, while "3" gives 3.
	 */
	private int getMinimumMatchesPerPlot() {
		String value = minMatchTextField.getValue();
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	@Override
	public Class<? extends ByTaxonSelectionCriterion> getType() {
		return ByTaxonSelectionCriterion.class;
	}

	/**
	 * Only passes the facade on to the taxon selector; this field itself keeps no reference to it.
	 */
	public void setFloradbFacade(FloradbFacade floradbFacade) {
		multiTaxonSelect.setFloradbFacade(floradbFacade);
	}

}
