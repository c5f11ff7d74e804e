/*
 * Final wizard step that either lists every problem found in the spreadsheet or, when there is
 * none, shows the number of occurrences and the default values to be used. Each failure setter
 * stores its map or set and rebuilds one grid of line-and-message rows. manageVisibility then
 * swaps between the grid and the summary forms and allows advancing only when the grid is empty.
 * The other setters only fill the summary forms or, for positions, store the value. Messages come
 * from Messages keys, with the offending value passed as an argument.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Grid;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.caption.PersonCaptionGenerator;
import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStepImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.vaadin.viritin.ListContainer;
import org.vaadin.viritin.fields.LabelField;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.floraimport.Column;
import org.torvovan.vaadincomponents.floraimport.FloraimportController;
import org.torvovan.vaadincomponents.floraimport.TaxaMatchFailureTuple;

public class SummaryStepImpl extends AbstractWizardStepImpl implements SummaryStep {

	private static final Logger LOGGER = Logger.getLogger(SummaryStepImpl.class);

	/**
	 * One grid row; the bean container derives the grid columns from the line and errorMessage
	 * getters.
	 */
	public class FailureRow {
		private final int line;

		private final String errorMessage;

		public FailureRow(int line, String errorMessage) {
			this.line = line + 1;
			this.errorMessage = errorMessage;
		}

		public int getLine() {
			return line;
		}

		public String getErrorMessage() {
			return errorMessage;
		}
	}

	private VerticalLayout layout;

	private Map<Integer, String> notMatchedDeterminers;

	private Map<Integer, String> notMatchedRecorders;

	private Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures;

	/**
	 * Backs failureGrid, so adding or removing items here changes the grid rows directly.
	 */
	private ListContainer<FailureRow> failures;

	private Grid failureGrid;

	private Set<Integer> positionFailures;

	private Set<Integer> dateFailures;

	private Map<Integer, Position> positions;

	private FormLayout defaultValuesLayout;

	private LabelField<String> noOccurrences;

	private FormLayout summaryLayout;

	private  final FloraimportController controller;

	public SummaryStepImpl(FloraimportController controller) {
		this.controller = controller;
		this.layout = new MVerticalLayout();
		// All sources start empty, so the grid can be rebuilt before every setter has been called.
		this.notMatchedDeterminers = new HashMap<>();
		this.notMatchedRecorders = new HashMap<>();
		this.taxaMatchFailures = new HashMap<>();
		this.failures = new ListContainer<>(FailureRow.class);
		this.failureGrid = new Grid(failures);
		this.positionFailures = new HashSet<>();
		this.dateFailures = new HashSet<>();
		this.positions = new HashMap<>();
		this.defaultValuesLayout = new FormLayout();
		this.noOccurrences = new LabelField<>(String.class);
		this.summaryLayout = new FormLayout();
		// Back is allowed even while failures block advancing, so the user can return to earlier
		// steps and change their input.
		setAllowBack(true);
	}

	@Override
	public String getStepMessageId() {
		return "SummaryStep";
	}

	@Override
	public Component getContent() {

		// This caption is a fixed literal, not a Messages key.
		noOccurrences.setCaption("Anzahl der Funde");

		summaryLayout.addComponents(noOccurrences);

		layout.addComponents(failureGrid, summaryLayout, defaultValuesLayout);

		return layout;
	}

	@Override
	public void setNotMatchedDeterminers(Map<Integer, String> notMatchedDeterminers) {
		this.notMatchedDeterminers = notMatchedDeterminers;
		updateFailureGrid();
	}

	/**
	 * The rows are rebuilt from all five failure sources on every setter call, so each setter
	 * replaces only its own source. The order is recorders, determiners, taxa, positions, then
	 * dates.
	 */
	private void updateFailureGrid() {
		failures.removeAllItems();

		notMatchedRecorders.forEach((line, notMatchedPerson) ->
			failures.addItem(toRecorderFailureRow(line, notMatchedPerson))
		);

		notMatchedDeterminers.forEach((line, notMatchedPerson) ->
			failures.addItem(toDeterminerFailureRow(line, notMatchedPerson))
		);

		taxaMatchFailures.forEach((line, taxaMatchFailure) ->
			failures.addItem(toTaxaMatchFailureRow(line, taxaMatchFailure))
		);

		positionFailures.forEach(line ->
			failures.addItem(toPositionFailureRow(line))
		);

		dateFailures.forEach(line ->
			failures.addItem(new FailureRow(line, Messages.getString("FloraImport.error.date")))
		);
		// The decision uses the combined count, so a single failure from any source hides the
		// summary.
		manageVisibility(failures.size() != 0);

	}

	private void manageVisibility(boolean hasFailures) {
		failureGrid.setVisible(hasFailures);
		defaultValuesLayout.setVisible(!hasFailures);
		summaryLayout.setVisible(!hasFailures);
		// Advancing is blocked while any failure is listed.
		setAllowAdvance(!hasFailures);
	}

	private FailureRow toPositionFailureRow(Integer line) {
		return new FailureRow(line, Messages.getString("FloraImport.error.position"));
	}

	protected FailureRow toTaxaMatchFailureRow(Integer line, TaxaMatchFailureTuple taxaMatchFailure) {
		String reason;
		// The key is the prefix plus the enum constant name, for example
		// FloraImport.error.NAME_NOT_FOUND.
		String errorKey = "FloraImport.error." + taxaMatchFailure.getFailure();
		switch (taxaMatchFailure.getFailure()) {
		case NAME_NOT_FOUND:
		case NUMBER_NOT_FOUND:
			reason = Messages.getString(errorKey, null, taxaMatchFailure.getReason());
			break;
		case NUMBER_AND_TAXA_DO_NOT_MATCH:
			// The reason holds several values joined by '#', and each becomes one message
			// argument: "a#b" gives the arguments a and b.
			reason = Messages.getString(errorKey, null, (Object[]) taxaMatchFailure.getReason().split("#"));
			break;
		case NAME_AND_NUMBER_NOT_FOUND:
			// This case passes no argument to the message.
			reason = Messages.getString(errorKey);
			break;
		// Reached only for a constant without its own case; the bare key is used and the missing
		// mapping is logged.
		default:
			reason = Messages.getString(errorKey);
			LOGGER.error("No mapping defined for: " + taxaMatchFailure.getFailure());
		}
		return new FailureRow(line, reason);
	}

	private FailureRow toRecorderFailureRow(int line, String notMatchedPerson) {
		return new FailureRow(line, Messages.getString("FloraImport.error.recorder", null, notMatchedPerson));
	}

	private FailureRow toDeterminerFailureRow(int line, String notMatchedPerson) {
		return new FailureRow(line, Messages.getString("FloraImport.error.determiner", null, notMatchedPerson));
	}

	@Override
	public void setNotMatchedRecorders(Map<Integer, String> notMatchedRecorders) {
		this.notMatchedRecorders = notMatchedRecorders;
		updateFailureGrid();
	}

	@Override
	public void setTaxaMatchFailures(Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures) {
		this.taxaMatchFailures = taxaMatchFailures;
		updateFailureGrid();

	}

	@Override
	public void setPositionFailures(Set<Integer> positionFailures) {
		this.positionFailures = positionFailures;
		updateFailureGrid();
	}

	@Override
	public void setDateFailures(Set<Integer> dateFailures) {
		this.dateFailures = dateFailures;
		updateFailureGrid();
	}

	@Override
	public void setPositions(Map<Integer, Position> positions) {
		// Only stored; nothing in this class reads it.
		this.positions = positions;
	}

	@Override
	public void setNoOccurrencesToImport(int linesToImport) {
		// Shown as text in the summary form.
		this.noOccurrences.setValue(String.valueOf(linesToImport));
	}

	@Override
	public void setDefaultValues(List<Column> notAssingedColums, List<Object> defaultValues) {
		defaultValuesLayout.removeAllComponents();
		for (Column notAssingedColum : notAssingedColums) {
			// The value is looked up by the column's first index, pairing each column with the
			// value at the same position; a column listed twice gets the value of its first entry
			// both times.
			Object defaultValue = defaultValues.get(notAssingedColums.indexOf(notAssingedColum));
			// Columns without a default value are left out of the summary.
			if (defaultValue != null) {
				LabelField labelField;
				if (defaultValue instanceof Person) {
					labelField = new LabelField<>(Person.class,
							Messages.getString(notAssingedColum.getMessageId())).withValue((Person) defaultValue);
					// Person values get a caption generator so the person is shown as text; other
					// values use the label's default display.
					labelField.setCaptionGenerator(new PersonCaptionGenerator());
				} else {
					labelField = new LabelField<>(Object.class,
							Messages.getString(notAssingedColum.getMessageId())).withValue(defaultValue);
				}
				defaultValuesLayout.addComponent(labelField);
			}

		}

	}

}
