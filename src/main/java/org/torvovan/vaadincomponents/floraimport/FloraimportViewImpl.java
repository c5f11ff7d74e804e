/*
 * Wraps a Vaadin wizard of five steps (upload, assign columns, default values, adjust persons,
 * summary) in one component and forwards the wizard's events to the FloraimportController. Step
 * activation is dispatched by step type to the matching controller hook, completion goes to
 * onWizzardCompleted, and cancellation rebuilds the whole wizard. The remaining methods carry data
 * between the controller and the step that holds it: column assignments to and from the columns
 * step; default values, name format, survey name and merge choice from the default-values step;
 * person data to and from the persons step; and check results to the summary step.
 */
package org.torvovan.vaadincomponents.floraimport;

import com.vaadin.ui.CustomComponent;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.importer.steps.ExcelUploadFileStepImpl;
import de.lordarel.vaadincomponents.importer.steps.UploadFileStep;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.vaadin.teemu.wizards.Wizard;
import org.vaadin.teemu.wizards.WizardStep;
import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;
import org.torvovan.vaadincomponents.floraimport.steps.AdjustPersonsStep;
import org.torvovan.vaadincomponents.floraimport.steps.AdjustPersonsStepImpl;
import org.torvovan.vaadincomponents.floraimport.steps.AssignColumnsStep;
import org.torvovan.vaadincomponents.floraimport.steps.AssignColumnsStepImpl;
import org.torvovan.vaadincomponents.floraimport.steps.SetDefaultValuesStep;
import org.torvovan.vaadincomponents.floraimport.steps.SetDefaultValuesStepImpl;
import org.torvovan.vaadincomponents.floraimport.steps.SummaryStep;
import org.torvovan.vaadincomponents.floraimport.steps.SummaryStepImpl;

/**
 * Component to import Floradabase data
 * 
 * This class represents the complete wizard.
 */
public class FloraimportViewImpl extends CustomComponent implements FloraimportView {

	/**
	 * Each initWizard call assigns new instances to this and to every step field, so the
	 * delegating methods below always reach the current wizard.
	 */
	private Wizard wizard;

	private UploadFileStep uploadFileStep;

	private AssignColumnsStep assignColumnsStep;

	private SetDefaultValuesStep setDefaultValuesStep;

	private AdjustPersonsStep adjustPersonsStep;

	private SummaryStep summaryStep;

	public FloraimportViewImpl(FloraimportController controller) {
		initWizard(controller);
	}

	/**
	 * Also called on cancel and after completion; each call builds fresh steps and replaces the
	 * composition root, so all input made so far is dropped. The steps are added in the order in
	 * which the controller's hooks expect them.
	 */
	protected void initWizard(final FloraimportController controller) {
		wizard = new Wizard();

		uploadFileStep = new ExcelUploadFileStepImpl(controller);
		wizard.addStep(uploadFileStep);

		assignColumnsStep = new AssignColumnsStepImpl(controller);
		wizard.addStep(assignColumnsStep);

		setDefaultValuesStep = new SetDefaultValuesStepImpl(controller.getContext());
		wizard.addStep(setDefaultValuesStep);

		adjustPersonsStep = new AdjustPersonsStepImpl(controller.getContext());
		wizard.addStep(adjustPersonsStep);

		summaryStep = new SummaryStepImpl(controller);
		wizard.addStep(summaryStep);

		// Each new Wizard gets exactly this one listener, so listeners don't pile up across
		// rebuilds.
		wizard.addListener(new WizardProgressListener() {

			@Override
			public void wizardCompleted(WizardCompletedEvent event) {
				controller.onWizzardCompleted();
			}

			// Rebuilding rather than clearing the steps puts the user back at the upload step.
			@Override
			public void wizardCancelled(WizardCancelledEvent event) {
				// die Form neu initialisieren
				initWizard(controller);
			}

			@Override
			public void stepSetChanged(WizardStepSetChangedEvent event) {
				// do nothing
			}

			@Override
			public void activeStepChanged(WizardStepActivationEvent event) {

				// Der Fall nach dem Dateizugriffssschritt ist nicht notwendig, da der
				// Nutzer keine Einstellungen vornehmen kann

				WizardStep nextStep = event.getActivatedStep();
				// Dispatch is by step interface, so a hook runs each time its step becomes active,
				// including when the user goes back to it; the upload step matches no branch.
				if (nextStep instanceof AssignColumnsStep) {

					controller.onSwitchToAssignColumnsSetp();

				} else if (nextStep instanceof SetDefaultValuesStep) {

					controller.onSwitchToDefaultValuesStep();

				} else if (nextStep instanceof AdjustPersonsStep) {

					controller.onSwitchToAdjustPersonsStep();

				} else if (nextStep instanceof SummaryStep) {

					controller.onSwitchToSummaryStep();
				}
			}
		});

		setCompositionRoot(wizard);
	}

	@Override
	public void enableColumnAsingment() {

		// Advancing is allowed first so next() can leave the upload step; next() then fires the
		// assign-columns activation.
		uploadFileStep.setAllowAdvance(true);
		wizard.next();

	}

	@Override
	public void setColumnAsingments(List<ColumnAssignment> columnAssignments) {
		assignColumnsStep.setChoisesForColumnHeaders(columnAssignments);
	}

	@Override
	public List<ColumnAssignment> getColumnAssingments() {
		return assignColumnsStep.getColumnAssingments();
	}

	@Override
	public void setNotAssingedColumns(List<Column> notAssingedColums) {
		setDefaultValuesStep.setNotAssingedColumns(notAssingedColums);
	}

	@Override
	public void setForceMergeSamples(boolean forceMergeSamples) {
		setDefaultValuesStep.setForceMergeSamples(forceMergeSamples);
	}

	@Override
	public void setNotMatchedDeterminers(Map<Integer, String> notMatchedDeterminers) {
		summaryStep.setNotMatchedDeterminers(notMatchedDeterminers);
	}

	@Override
	public void setNotMatchedRecorders(Map<Integer, String> notMatchedRecorders) {
		summaryStep.setNotMatchedRecorders(notMatchedRecorders);
	}

	@Override
	public void setAllowFinish(boolean allowFinsh) {
		// This method and setFinishedButtonEnabled both act on the wizard's own finish button.
		wizard.getFinishButton().setEnabled(allowFinsh);
	}

	@Override
	public void setTaxaMatchFailures(Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures) {
		summaryStep.setTaxaMatchFailures(taxaMatchFailures);

	}

	@Override
	public NameFormat getNameFormat() {
		return setDefaultValuesStep.getNameFormat();
	}

	@Override
	public List<Object> getDefaultValues() {
		return setDefaultValuesStep.getDefaultValues();
	}

	@Override
	public void setPositionFailures(Set<Integer> positionFailures) {
		summaryStep.setPositionFailures(positionFailures);
	}

	@Override
	public void setDateFailures(Set<Integer> dateFailures) {
		summaryStep.setDateFailures(dateFailures);
	}

	@Override
	public void setPositions(Map<Integer, Position> positions) {
		summaryStep.setPositions(positions);
	}

	@Override
	public void setNoOccurrencesToImport(int linesToImport) {
		summaryStep.setNoOccurrencesToImport(linesToImport);
	}

	@Override
	public void setSummaryDefaultValues(List<Column> notAssingedColums, List<Object> defaultValues) {
		summaryStep.setDefaultValues(notAssingedColums, defaultValues);
	}

	@Override
	public boolean isMergeSamplesSelected() {
		return setDefaultValuesStep.isMergeSamplesSelected();
	}

	@Override
	public String getSurveyName() {
		return setDefaultValuesStep.getSurveyName();
	}

	@Override
	public void setBackButtonEnabled(boolean enabled) {
		wizard.getBackButton().setEnabled(enabled);
	}

	@Override
	public void setFinishedButtonEnabled(boolean enabled) {
		wizard.getFinishButton().setEnabled(enabled);
	}

	@Override
	public Map<String, Person> getPersonReplacements() {
		return adjustPersonsStep.getPersonReplacements();
	}

	@Override
	public void setNotMatchedPersonNames(Set<String> notMatchedPersonNames) {
		adjustPersonsStep.setNotMatchedPersonNames(notMatchedPersonNames);
	}

}
