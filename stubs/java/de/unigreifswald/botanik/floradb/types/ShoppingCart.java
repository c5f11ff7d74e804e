/*
 * Stand-in for the floradb backend (not available): a named collection of plots a user asks for,
 * given by its selection criteria. A data request describes what the plots are wanted for, lists
 * them and asks their data owners in clearings.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends ShoppingCartHeader {

	public enum Status {
		DRAFT, REQUESTING
	}

	private int ownerId;
	private Person owner;
	private Status status = Status.DRAFT;
	private final List<SelectionCriterion> criteria = new ArrayList<>();

	public ShoppingCart() {
	}

	public ShoppingCart(Person owner) {
		this.owner = owner;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public Person getOwner() {
		return owner;
	}

	public void setOwner(Person owner) {
		this.owner = owner;
	}

	public Status getStatus() {
		return status;
	}

	public List<SelectionCriterion> getCriteria() {
		return criteria;
	}

	// the data request: what the plots are wanted for, the plots and the clearings

	private String proposalTitel;
	private String proposal;
	private String proposalVegetationTypes;
	private String proposalResults;
	private String proposalQuidProQuo;
	private long numberOfPlots;
	private final List<ShoppingCartSample> samples = new ArrayList<>();
	private final List<Clearing> clearings = new ArrayList<>();

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getProposalTitel() {
		return proposalTitel;
	}

	public void setProposalTitel(String proposalTitel) {
		this.proposalTitel = proposalTitel;
	}

	public String getProposal() {
		return proposal;
	}

	public void setProposal(String proposal) {
		this.proposal = proposal;
	}

	public String getProposalVegetationTypes() {
		return proposalVegetationTypes;
	}

	public void setProposalVegetationTypes(String proposalVegetationTypes) {
		this.proposalVegetationTypes = proposalVegetationTypes;
	}

	public String getProposalResults() {
		return proposalResults;
	}

	public void setProposalResults(String proposalResults) {
		this.proposalResults = proposalResults;
	}

	public String getProposalQuidProQuo() {
		return proposalQuidProQuo;
	}

	public void setProposalQuidProQuo(String proposalQuidProQuo) {
		this.proposalQuidProQuo = proposalQuidProQuo;
	}

	public long getNumberOfPlots() {
		return numberOfPlots;
	}

	public void setNumberOfPlots(long numberOfPlots) {
		this.numberOfPlots = numberOfPlots;
	}

	public List<ShoppingCartSample> getSamples() {
		return samples;
	}

	public List<Clearing> getClearings() {
		return clearings;
	}
}
