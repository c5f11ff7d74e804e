/*
 * Edits a precision criterion through one text field. Every change of the text calls
 * widgetChanged. build turns the text into a criterion, and show writes a criterion back into the
 * field as text.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.lordarel.vaadincomponents.Messages;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Gives the largest uncertainty of a plot's place in metres; the criterion is null while no number
 * is given.
 */
@SuppressWarnings("serial")
public class ByGeographicPrecisionCriterionField extends CriterionField<ByGeographicPrecisionCriterion> {

	private final TextField precision = new TextField();

	public ByGeographicPrecisionCriterionField() {
		setCaption(Messages.getString("Criterion.precision"));
		// A null value shows as empty text, so show(null) clears the field.
		precision.setNullRepresentation("");
		precision.setImmediate(true);
		precision.addValueChangeListener(event -> widgetChanged());
	}

	@Override
	protected ByGeographicPrecisionCriterion build() {
		// isDigits accepts only unsigned digit strings: 250 gives a criterion, while -5, 2.5 or
		// empty text give null. A digit string beyond the int range makes parseInt throw.
		return NumberUtils.isDigits(precision.getValue()) ? new ByGeographicPrecisionCriterion(Integer.parseInt(precision.getValue()))
				: null;
	}

	@Override
	protected void show(ByGeographicPrecisionCriterion criterion) {
		// The precision is shown as its decimal digits, which build parses back to the same
		// number.
		precision.setValue(criterion == null ? null : String.valueOf(criterion.getPrecisionInMeter()));
	}

	@Override
	protected Component initContent() {
		return precision;
	}
}
