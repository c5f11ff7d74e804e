package de.lordarel.vaadincomponents.importer.steps;

import de.lordarel.vaadincomponents.Messages;

/**
 * The caption is the text of "&lt;step message id&gt;.caption". A step may be left forwards unless
 * told otherwise, backwards only when allowed.
 */
public abstract class AbstractWizardStepImpl implements AbstractWizardStep {

	private boolean allowAdvance = true;

	private boolean allowBack = false;

	@Override
	public String getCaption() {
		return Messages.getString(getStepMessageId() + ".caption");
	}

	@Override
	public boolean onAdvance() {
		return allowAdvance;
	}

	@Override
	public boolean onBack() {
		return allowBack;
	}

	@Override
	public void setAllowAdvance(boolean allowAdvance) {
		this.allowAdvance = allowAdvance;
	}

	@Override
	public void setAllowBack(boolean allowBack) {
		this.allowBack = allowBack;
	}
}
