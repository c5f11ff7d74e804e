/*
 * Wizard step contract for the final check before import. The caller passes per-line failures from
 * person, taxon, position and date matching, the parsed positions, the count of occurrences to
 * import, and the default values together with their columns. Failure maps and sets are keyed by
 * line.
 */
package org.torvovan.vaadincomponents.floraimport.steps;

import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.importer.steps.AbstractWizardStep;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torvovan.vaadincomponents.floraimport.Column;
import org.torvovan.vaadincomponents.floraimport.TaxaMatchFailureTuple;

public interface SummaryStep extends AbstractWizardStep {


	void setNotMatchedDeterminers(Map<Integer, String> notMatchedDeterminers);

	void setNotMatchedRecorders(Map<Integer, String> notMatchedRecorders);

	void setTaxaMatchFailures(Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures);

	void setPositionFailures(Set<Integer> positionFailures);

	void setDateFailures(Set<Integer> dateFailures);

	void setPositions(Map<Integer, Position> positions);

	void setNoOccurrencesToImport(int linesToImport);

	void setDefaultValues(List<Column> notAssingedColums, List<Object> defaultValues);

}
