/*
 * Wizard step that shows one grid row per spreadsheet column: the header text on the left and a
 * combo box of all target columns on the right, preset to the proposed assignment. The grid itself
 * is the only state. getColumnAssingments rebuilds the assignment list by reading the label and
 * combo box back out of each row. onAdvance hands that list to the controller, which decides
 * whether the wizard may go on.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStepImpl;

import java.util.ArrayList;
import java.util.List;

import org.torvovan.vaadincomponents.floraimport.Column;
import org.torvovan.vaadincomponents.floraimport.ColumnAssignment;
import org.torvovan.vaadincomponents.floraimport.FloraimportController;

public class AssignColumnsStepImpl extends AbstractWizardStepImpl implements AssignColumnsStep {

	private GridLayout layout;

	private final FloraimportController controller;

	public AssignColumnsStepImpl(FloraimportController controller) {
		this.layout = new GridLayout();
		this.layout.setColumns(2);
		this.controller = controller;

	}

	@Override
	public String getStepMessageId() {
		return "AssignColumnsStep";
	}

	@Override
	public Component getContent() {
		return layout;
	}

	@Override
	public void setChoisesForColumnHeaders(List<ColumnAssignment> columHeaders) {
		layout.setSizeFull();
		layout.removeAllComponents();
		layout.setSpacing(true);
		// Exactly one row per header, so getColumnAssingments can read rows 0 to size-1 back; for
		// three headers the grid has rows 0, 1 and 2.
		layout.setRows(columHeaders.size());
		layout.setMargin(true);
		int i = 0;

		for (ColumnAssignment columnAssignment : columHeaders) {

			Label label = new Label(columnAssignment.getColumnName());
			layout.addComponent(label, 0, i);
			layout.setComponentAlignment(label, Alignment.MIDDLE_RIGHT);

			ComboBox floradbColumn = new ComboBox();

			// TODO cache
			for (Column column : Column.values()) {
				floradbColumn.addItem(column);
				floradbColumn.setItemCaption(column, Messages.getString(column.getMessageId()));
			}
			// Preselects the proposed column; a null proposal leaves the box without a selection.
			floradbColumn.setValue(columnAssignment.getColumn());

			layout.addComponent(floradbColumn, 1, i);
			layout.setComponentAlignment(floradbColumn, Alignment.MIDDLE_LEFT);

			i++;
		}

	}

	@Override
	public List<ColumnAssignment> getColumnAssingments() {
		List<ColumnAssignment> columnAssignments = new ArrayList<>();
		int rows = layout.getRows();

		for (int i = 0; i < rows; i++) {
			// Relies on the layout built above: column 0 holds a Label and column 1 a ComboBox in
			// every row.
			String label = ((Label) layout.getComponent(0, i)).getValue();

			ColumnAssignment asingment = new ColumnAssignment(label);

			// Null when the user left the box without a selection.
			Column column = (Column) ((ComboBox) layout.getComponent(1, i)).getValue();

			asingment.setColumn(column);

			columnAssignments.add(asingment);

		}

		return columnAssignments;

	}

	@Override
	public boolean onAdvance() {

		// Advancing is blocked unless the controller accepts the assignments as currently shown.
		return controller.isValidColumnAssignment(getColumnAssingments());

	}

}
