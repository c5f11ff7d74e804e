/*
 * Edits a date range criterion with two popup fields at day resolution, and each change calls
 * widgetChanged. build converts the chosen Dates to LocalDates, and show converts them back. Both
 * directions use the system default time zone, so a chosen day reads back as the same day.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Component;
import com.vaadin.ui.PopupDateField;

import de.unigreifswald.botanik.floradb.types.shoppingcard.BySampleDateCriterion;
import de.lordarel.vaadincomponents.Messages;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.vaadin.viritin.layouts.MHorizontalLayout;

/**
 * Chooses the days the plots were made after and before; the criterion is null while neither is
 * given.
 */
@SuppressWarnings("serial")
public class BySampleDateCriterionField extends CriterionField<BySampleDateCriterion> {

	/**
	 * The field initializers call dateField, so each field has its listener as soon as it exists.
	 */
	private final PopupDateField after = dateField("Criterion.after");
	private final PopupDateField before = dateField("Criterion.before");

	private PopupDateField dateField(String captionKey) {
		PopupDateField field = new PopupDateField(Messages.getString(captionKey));
		field.setResolution(Resolution.DAY);
		field.setDateFormat("dd.MM.yyyy");
		field.setImmediate(true);
		// Every pick or clear rebuilds the criterion through widgetChanged.
		field.addValueChangeListener(event -> widgetChanged());
		return field;
	}

	@Override
	protected BySampleDateCriterion build() {
		// One bound is enough; the other is stored as null.
		if (after.getValue() == null && before.getValue() == null) {
			return null;
		}
		BySampleDateCriterion criterion = new BySampleDateCriterion();
		criterion.setAfter(toLocalDate(after.getValue()));
		criterion.setBefore(toLocalDate(before.getValue()));
		return criterion;
	}

	@Override
	protected void show(BySampleDateCriterion criterion) {
		after.setValue(criterion == null ? null : toDate(criterion.getAfter()));
		before.setValue(criterion == null ? null : toDate(criterion.getBefore()));
	}

	private static LocalDate toLocalDate(Date date) {
		// A missing bound stays null. Otherwise the Date's instant is read as a calendar day in
		// the system zone.
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date toDate(LocalDate date) {
		// atStartOfDay gives midnight of that day in the same zone that toLocalDate reads, so the
		// value converts back to the same day.
		return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Override
	protected Component initContent() {
		// The two fields are placed side by side, after first and before second.
		return new MHorizontalLayout(after, before);
	}
}
