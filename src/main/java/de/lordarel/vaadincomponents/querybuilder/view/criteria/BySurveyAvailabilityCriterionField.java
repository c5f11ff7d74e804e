/*
 * Edits a survey-availability criterion with a multi-select option group that lists every
 * availability value. Each change of the selection runs widgetChanged, which rebuilds the
 * criterion from the chosen values through build. A criterion set from outside reaches the group
 * through show instead. An empty selection maps to a null criterion, and a null criterion maps
 * back to an empty selection.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Component;
import com.vaadin.ui.OptionGroup;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.lordarel.vaadincomponents.Messages;

import java.util.Collection;
import java.util.HashSet;

/**
 * Chooses availabilities of the surveys; the criterion is null while none is chosen.
 */
@SuppressWarnings("serial")
public class BySurveyAvailabilityCriterionField extends CriterionField<BySurveyAvailabilityCriteria> {

	private final OptionGroup availabilities = new OptionGroup();

	public BySurveyAvailabilityCriterionField() {
		setCaption(Messages.getString("Criterion.availability"));
		for (SurveyHeader.Availability availability : SurveyHeader.Availability.values()) {
			availabilities.addItem(availability);
			availabilities.setItemCaption(availability, Messages.getString("Survey.Availability." + availability));
		}
		availabilities.setMultiSelect(true);
		availabilities.addStyleName("horizontal");
		availabilities.setImmediate(true);
		// Through CriterionField.widgetChanged the rebuilt criterion becomes the field's value
		// without calling show, so the group is not reset while the user ticks boxes.
		availabilities.addValueChangeListener(event -> widgetChanged());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected BySurveyAvailabilityCriteria build() {
		// With multi-select on, the group's value is a collection of the ticked items, and it is
		// empty when none is ticked.
		Collection<SurveyHeader.Availability> chosen = (Collection<SurveyHeader.Availability>) availabilities.getValue();
		return chosen.isEmpty() ? null : new BySurveyAvailabilityCriteria(chosen);
	}

	@Override
	protected void show(BySurveyAvailabilityCriteria criterion) {
		// The group gets a fresh set rather than the criterion's own collection. A null criterion
		// clears all ticks.
		availabilities.setValue(criterion == null ? new HashSet<>() : new HashSet<>(criterion.getSurveyAvailabilities()));
	}

	@Override
	protected Component initContent() {
		return availabilities;
	}
}
