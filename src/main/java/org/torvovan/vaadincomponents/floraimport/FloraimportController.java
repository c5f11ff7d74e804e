/*
 * Callbacks for moving between the import steps and finishing them, together with the database
 * context, a check of the chosen column assignments and upload events.
 */
package org.torvovan.vaadincomponents.floraimport;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.lordarel.vaadincomponents.importer.UploadListener;

import java.util.List;

public interface FloraimportController extends UploadListener {

	void onSwitchToDefaultValuesStep();
	
	FloraDbContext getContext();

	boolean isValidColumnAssignment(List<ColumnAssignment> currentColumnAsssignments);
	
	void onSwitchToSummaryStep();

	void onWizzardCompleted();

	void onSwitchToAdjustPersonsStep();

	void onSwitchToAssignColumnsSetp();

}
