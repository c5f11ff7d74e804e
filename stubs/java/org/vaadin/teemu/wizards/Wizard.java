/*
 * Stand-in for the wizards add-on's Wizard (not served by Maven Central): a row of step captions
 * (the current one marked), the current step's content and the buttons Cancel, Back, Next and
 * Finish. The first step added is shown at once; steps may be added and removed while the wizard
 * is shown. Each time a step is shown its content is asked for anew, then the buttons are set
 * (Back off on the first step, Next off on the last; Finish off but on the last step, where it is
 * turned on when the wizard moves there) and then the listeners are told, so they may set the
 * buttons otherwise. A step may refuse to be left: onAdvance for
 * Next and Finish, onBack for Back.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class Wizard extends CustomComponent {

	private final List<WizardStep> steps = new ArrayList<>();
	private final List<WizardProgressListener> listeners = new ArrayList<>();
	private final HorizontalLayout header = new HorizontalLayout();
	private final Panel content = new Panel();
	private final Button cancelButton = new Button("Cancel", event -> cancel());
	private final Button backButton = new Button("Back", event -> back());
	private final Button nextButton = new Button("Next", event -> next());
	private final Button finishButton = new Button("Finish", event -> finish());
	private WizardStep currentStep;

	public Wizard() {
		header.setSpacing(true);
		header.setStyleName("wizard-progress");
		content.setStyleName("borderless");
		HorizontalLayout footer = new HorizontalLayout(cancelButton, backButton, nextButton, finishButton);
		footer.setSpacing(true);
		VerticalLayout root = new VerticalLayout(header, content, footer);
		root.setSpacing(true);
		root.addStyleName("wizard");
		setCompositionRoot(root);
	}

	public void addStep(WizardStep step) {
		steps.add(step);
		stepSetChanged();
		if (currentStep == null) {
			activate(step, false);
		}
	}

	/**
	 * Removes the step; if it is shown, the step before it is shown.
	 */
	public void removeStep(WizardStep step) {
		int index = steps.indexOf(step);
		if (index >= 0) {
			steps.remove(index);
			if (step == currentStep) {
				currentStep = null;
				if (!steps.isEmpty()) {
					activate(steps.get(Math.max(0, index - 1)), true);
				}
			}
			stepSetChanged();
		}
	}

	public void addListener(WizardProgressListener listener) {
		listeners.add(listener);
	}

	/**
	 * The next step, if the current one may be left; on the last step this finishes.
	 */
	public void next() {
		int index = steps.indexOf(currentStep);
		if (index == steps.size() - 1) {
			finish();
		} else if (currentStep.onAdvance()) {
			activate(steps.get(index + 1), true);
		}
	}

	public void back() {
		int index = steps.indexOf(currentStep);
		if (index > 0 && currentStep.onBack()) {
			activate(steps.get(index - 1), true);
		}
	}

	/**
	 * Completes the wizard if the current step may be left.
	 */
	public void finish() {
		if (currentStep.onAdvance()) {
			WizardCompletedEvent event = new WizardCompletedEvent(this);
			new ArrayList<>(listeners).forEach(listener -> listener.wizardCompleted(event));
		}
	}

	public void cancel() {
		WizardCancelledEvent event = new WizardCancelledEvent(this);
		new ArrayList<>(listeners).forEach(listener -> listener.wizardCancelled(event));
	}

	private void activate(WizardStep step, boolean moved) {
		currentStep = step;
		content.setContent(step.getContent());
		updateHeaderAndButtons();
		if (moved) {
			finishButton.setEnabled(step == steps.get(steps.size() - 1));
		}
		WizardStepActivationEvent event = new WizardStepActivationEvent(this, step);
		new ArrayList<>(listeners).forEach(listener -> listener.activeStepChanged(event));
	}

	private void stepSetChanged() {
		updateHeaderAndButtons();
		WizardStepSetChangedEvent event = new WizardStepSetChangedEvent(this);
		new ArrayList<>(listeners).forEach(listener -> listener.stepSetChanged(event));
	}

	private void updateHeaderAndButtons() {
		header.removeAllComponents();
		for (WizardStep step : steps) {
			Label caption = new Label((steps.indexOf(step) + 1) + ". " + step.getCaption());
			caption.setStyleName(step == currentStep ? "wizard-current-step" : "wizard-step");
			header.addComponent(caption);
		}
		int index = steps.indexOf(currentStep);
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < steps.size() - 1);
		if (index != steps.size() - 1) {
			finishButton.setEnabled(false);
		}
	}

	public Button getNextButton() {
		return nextButton;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getFinishButton() {
		return finishButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
