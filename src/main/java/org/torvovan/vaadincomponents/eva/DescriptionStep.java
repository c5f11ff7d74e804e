/*
 * Collects the free-text description of a data request as the second wizard step. One plain name
 * field and five Creole edit fields are built once in the constructor and kept for the life of the
 * step. The wizard calls getContent to show them, and EvaController reads each field through its
 * getter when the wizard finishes, so values typed here survive moving back and forth between
 * steps.
 */
package org.torvovan.vaadincomponents.eva;

import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

import org.vaadin.teemu.wizards.WizardStep;
import org.vaadin.viritin.fields.MTextField;
import org.torvovan.vaadincomponents.common.CreoleEditField;

public class DescriptionStep implements WizardStep {

	private MTextField name;
	CreoleEditField proposalTitel;
	CreoleEditField proposal;
	private CreoleEditField proposalVegetationTypes;
	private CreoleEditField proposalResults;
	private CreoleEditField proposalQuidProQuo;
	
	public DescriptionStep(){
		this.name = new MTextField(Messages.getString("ShoppingCart.titel")).withInputPrompt("Name").withWidth("30em");
		this.proposalTitel = new CreoleEditField(Messages.getString("ShoppingCart.proposalTitel"), 1, 400);
		this.proposal =	new CreoleEditField(Messages.getString("ShoppingCart.proposalAims"),6,400);
		this.proposalVegetationTypes = new CreoleEditField(Messages.getString("ShoppingCart.proposalVegetationTypes"),2,400);
		this.proposalResults =new CreoleEditField(Messages.getString("ShoppingCart.proposalResults"),2,400);
		this.proposalQuidProQuo = new CreoleEditField(Messages.getString("ShoppingCart.proposalQuidProQuo"),3,400);
		
	}
	
	@Override
	public String getCaption() {
		return "Beschreibung/Proposal";
	}

	@Override
	public Component getContent() {
		// A fresh layout is built on every call, but it holds the same field instances, so entered
		// text is kept; Vaadin moves a component out of its old parent when it is added to a new
		// one.
		final VerticalLayout layout = new VerticalLayout();
		layout.addComponent(this.name);
		layout.addComponent(this.proposalTitel);
		layout.addComponent(this.proposal);
		layout.addComponent(this.proposalVegetationTypes);
		layout.addComponent(this.proposalResults);
		layout.addComponent(this.proposalQuidProQuo);
		return layout;
	}

	@Override
	public boolean onAdvance() {
		// Both navigation checks return true, so the user may leave this step with any field
		// empty.
		return true;
	}

	@Override
	public boolean onBack() {
		return true;
	}

	public MTextField getName() {
		return name;
	}

	public CreoleEditField getProposalTitel() {
		return this.proposalTitel;
	}

	public CreoleEditField getProposal() {
		return this.proposal;
	}

	public CreoleEditField getProposalVegetationTypes() {
		return proposalVegetationTypes;
	}

	public CreoleEditField getProposalResults() {
		return proposalResults;
	}

	public CreoleEditField getProposalQuidProQuo() {
		return proposalQuidProQuo;
	}
}
