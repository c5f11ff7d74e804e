/*
 * Drives a two-step Vaadin wizard that turns selected relevés into a data request. initView labels
 * the buttons, adds the upload-and-select step before the description step, and registers this
 * controller as the wizard's progress listener, so initView must run for wizardCompleted to be
 * reached. findSamples and findSamplesByUUIDs forward sample lookups to floradbFacade unchanged.
 * On finish, wizardCompleted reads the description fields and the upload step's containers, builds
 * a ShoppingCart and hands it to floradbFacade.requestData.
 */
package org.torvovan.vaadincomponents.eva;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartSample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.vaadin.teemu.wizards.Wizard;
import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class EvaController extends VaadinControllerImpl<Wizard> implements WizardProgressListener {

	/**
	 * Created in the constructor, so getView returns the same wizard before and after initView.
	 */
	private Wizard evaWizard;
	/**
	 * Starts empty; wizardCompleted reads the upload step's containers, not this set.
	 */
	private Set<ReleveContainer> releveContainers;
	UploadAndSelectStep uploadStep;
	DescriptionStep descriptionStep;

	public EvaController() {
		this.evaWizard = new Wizard();
		this.releveContainers = new HashSet<ReleveContainer>();
	}

	@Override
	protected void initView() {
		evaWizard.getFinishButton().setCaption(Messages.getString("Button.save"));
		evaWizard.getNextButton().setCaption(Messages.getString("Button.next"));
		evaWizard.getBackButton().setCaption(Messages.getString("Button.back"));
		evaWizard.getCancelButton().setCaption(Messages.getString("Button.cancel"));
		evaWizard.getFinishButton().setEnabled(true);

		this.uploadStep  = new UploadAndSelectStep(this);
		evaWizard.addStep(uploadStep);
		this.descriptionStep = new DescriptionStep();
		evaWizard.addStep(this.descriptionStep);
		
		evaWizard.addListener(this);
	}
	
	@Override
	protected void refreshView(boolean fromNavigationEvent) {
	}

	@Override
	public Wizard getView() {
		return this.evaWizard;
	}

	public Set<ReleveContainer> getReleveContainers() {
		return releveContainers;
	}

	public void setReleveContainers(Set<ReleveContainer> releveContainers) {
		this.releveContainers = releveContainers;
	}

	public List<SampleMin> findSamples(final int surveyId,final List<Integer> releveNrs) {
		return floradbFacade.findSamplesBySurveyAndReleveNrs(surveyId, releveNrs);
	}
	

	public List<SampleMin> findSamplesByUUIDs(final int surveyId,final List<UUID> uuids) {
		return floradbFacade.findSamplesBySurveyAndUUIDs(surveyId, uuids);
	}

	@Override
	public void activeStepChanged(WizardStepActivationEvent event) {
	}

	@Override
	public void stepSetChanged(WizardStepSetChangedEvent event) {
	}

	@Override
	public void wizardCompleted(WizardCompletedEvent event) {
		//create shoppingcart
		final ShoppingCart cart = new ShoppingCart(this.getContext().getCurrentPerson());
		// Each cart text is taken from the description step's fields at finish time; the owner is
		// the context's current person, and that person's id is copied into ownerId.
		cart.setName(this.descriptionStep.getName().getValue());
		cart.setProposal(this.descriptionStep.getProposal().getValue());
		cart.setProposalQuidProQuo(this.descriptionStep.getProposalQuidProQuo().getValue());
		cart.setProposalResults(this.descriptionStep.getProposalResults().getValue());
		cart.setProposalTitel(this.descriptionStep.getProposalTitel().getValue());
		cart.setProposalVegetationTypes(this.descriptionStep.getProposalVegetationTypes().getValue());		
		cart.setOwnerId(cart.getOwner().getId());		
		
		// The plot count and the sample list both come from the same container set, so the count
		// equals the number of samples added on the next line.
		cart.setNumberOfPlots(this.calcNumberOfPlots(uploadStep.getReleveContainers()));
		cart.getSamples().addAll(this.toSamples(uploadStep.getReleveContainers()));
		
		this.floradbFacade.requestData(cart, this.getContext(), false);
		
	}

	/**
	 * Flattens every container's samples into cart samples in iteration order, one per SampleMin,
	 * keeping only references: the survey and both persons are new objects that carry just an id,
	 * taken from the SampleMin's survey id and owner id.
	 */
	private Collection<? extends ShoppingCartSample> toSamples(final Set<ReleveContainer> containers) {
		final List<ShoppingCartSample> samples = new ArrayList<ShoppingCartSample>();
		for (ReleveContainer container : containers){
			for (SampleMin sampleMin : container.getSamples()) {
				final ShoppingCartSample sample = new ShoppingCartSample();
				sample.setId(sampleMin.getId());
				sample.setSampleUUID(sampleMin.getUuid());
				final Survey survey = new Survey();
				survey.setId(sampleMin.getSurveyId());
				survey.setOwner(new Person(sampleMin.getOwnerId().intValue()));
				sample.setSampleSurvey(survey);
				sample.setSampleOwner(new Person(sampleMin.getOwnerId().intValue()));
				samples.add(sample);
			}
		}
		return samples;
	}

	/**
	 * Sums the sample counts of all containers; for example, two containers with 3 and 4 samples
	 * give 7, and an empty set gives 0. The total is accumulated in an int and widened to long on
	 * return.
	 */
	private long calcNumberOfPlots(final Set<ReleveContainer> containers) {
		int count=0;
		for (ReleveContainer container : containers){
			count = count + container.getSamples().size();
		}
		return count;
	}

	@Override
	public void wizardCancelled(WizardCancelledEvent event) {
	}

}
