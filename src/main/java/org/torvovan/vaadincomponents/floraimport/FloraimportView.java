package org.torvovan.vaadincomponents.floraimport;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The controller reaches the wizard only through this interface.
 */
public interface FloraimportView {

	/**
	 * Move to next wizard step
	 */
	public void enableColumnAsingment();

	/**
	 * Give the view the column captions of the spreadsheet
	 * 
	 * @param columnAssignments
	 */
	public void setColumnAsingments(List<ColumnAssignment> columnAssignments);

	/**
	 * Get the set column assignments
	 */
	public List<ColumnAssignment> getColumnAssingments();

	/**
	 * Sets name columns that aren't asigned but has default values
	 * 
	 * @param notAssingedColums
	 */
	public void setNotAssingedColumns(List<Column> notAssingedColums);

	/**
	 * Forces to merge or dismerge samples if determinations are dismerged
	 * 
	 * @param forceMergeSamples
	 *            TRUE => merge samples (must be because sample uuid is
	 *            id)<br/>
	 *            FALSE => don't merge samples (for survery import)
	 */
	public void setForceMergeSamples(boolean forceMergeSamples);

	/**
	 * Sets the determiners that couldn't be found in the database
	 * 
	 * @param notMatchedDeterminers
	 */
	public void setNotMatchedDeterminers(Map<Integer, String> notMatchedDeterminers);

	/**
	 * Sets the recorders that couldn't be found in the database
	 * 
	 * @param notMatchedRecorders
	 */
	public void setNotMatchedRecorders(Map<Integer, String> notMatchedRecorders);

	/**
	 * Enables or disables the finish button
	 * 
	 * @param allowFinsh
	 */
	public void setAllowFinish(boolean allowFinsh);

	/**
	 * Sets unmatched names
	 * 
	 * @param taxaMatchFailures
	 */
	public void setTaxaMatchFailures(Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures);

	/**
	 * Format used to split person names into first and last name.
	 */
	public NameFormat getNameFormat();

	/**
	 * Positional values: entry i belongs to column i of the list passed to setNotAssingedColumns.
	 * A null entry means no default value.
	 */
	public List<Object> getDefaultValues();

	/**
	 * Show positions wit errors
	 * 
	 * @param positionFailures
	 */
	public void setPositionFailures(Set<Integer> positionFailures);

	/**
	 * Show rows without a date
	 * 
	 * @param dateFailures
	 */
	public void setDateFailures(Set<Integer> dateFailures);

	/**
	 * Set succesfull parsed positions
	 * 
	 * @param positions
	 */
	public void setPositions(Map<Integer, Position> positions);

	/**
	 * Set the number of occurrences that will be imported
	 * 
	 * @param linesToImport
	 *            number of occurrences that will be imported
	 */
	public void setNoOccurrencesToImport(int linesToImport);

	/**
	 * Show list of default values
	 * 
	 * @param notAssingedColums
	 * @param defaultValues
	 */
	public void setSummaryDefaultValues(List<Column> notAssingedColums, List<Object> defaultValues);

	/**
	 * 
	 * @return true if samples should be merged
	 */
	public boolean isMergeSamplesSelected();

	/**
	 * 
	 * @return the editable name of the survey the occurrences should be
	 *         imported
	 */
	public String getSurveyName();

	/**
	 * Enables or disalbed the back button
	 * 
	 * @param enabled
	 */
	public void setBackButtonEnabled(boolean enabled);

	/**
	 * Set the finish button enable
	 * 
	 * @param enabled
	 */
	public void setFinishedButtonEnabled(boolean enabled);

	/**
	 * 
	 * 
	 * @return a map with key = wrong spelled personname and value =
	 *         floradb-person entity
	 */
	public Map<String, Person> getPersonReplacements();

	/**
	 * Show unmatched persons
	 * 
	 * @param notMatchedPersonNames
	 *            a list of all person-names that must be replaced by an existing
	 *            db-person
	 */
	public void setNotMatchedPersonNames(Set<String> notMatchedPersonNames);

}
