/*
 * Wizard step contract for the defaults of unassigned columns and for the import options: name
 * format, original id prefix, survey name, and a merge-samples choice that the caller can force.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStep;

import java.util.List;

import org.torvovan.vaadincomponents.floraimport.Column;
import org.torvovan.vaadincomponents.floraimport.NameFormat;

public interface SetDefaultValuesStep extends AbstractWizardStep {

	void setNotAssingedColumns(List<Column> notAssingedColums);

	List<Object> getDefaultValues();

	String getOriginalIdPrefix();

	boolean isMergeSamplesSelected();

	void setForceMergeSamples(boolean force);

	NameFormat getNameFormat();

	String getSurveyName();

}
