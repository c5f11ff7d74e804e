/*
 * Wizard step contract: it is given a proposed assignment for each spreadsheet column header and
 * returns the assignments as the user left them.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import java.util.List;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.floraimport.ColumnAssignment;

public interface AssignColumnsStep extends WizardStep {

	void setChoisesForColumnHeaders(List<ColumnAssignment> choises);

	List<ColumnAssignment> getColumnAssingments();

}
