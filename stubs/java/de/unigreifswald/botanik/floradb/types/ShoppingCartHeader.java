/*
 * Stand-in for the floradb backend (not available): the head data of a shopping cart - a named
 * collection of plots a user asks for - known by its uuid (and, once stored, its id): owner,
 * status, number of plots and the proposal of its data request.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.UUID;

public class ShoppingCartHeader implements Serializable {

	private Integer id;
	private UUID uuid = UUID.randomUUID();
	private String name;
	private LocalDate creationDate = LocalDate.now();
	private Person owner;
	private ShoppingCart.Status status = ShoppingCart.Status.DRAFT;
	private long numberOfPlots;
	private String proposalTitel;
	private String proposal;
	private String proposalVegetationTypes;
	private String proposalResults;
	private String proposalQuidProQuo;

	public ShoppingCartHeader() {
	}

	/**
	 * A copy of the other cart's head data.
	 */
	protected ShoppingCartHeader(ShoppingCartHeader other) {
		id = other.id;
		uuid = other.uuid;
		name = other.name;
		creationDate = other.creationDate;
		owner = other.owner;
		status = other.status;
		numberOfPlots = other.numberOfPlots;
		proposalTitel = other.proposalTitel;
		proposal = other.proposal;
		proposalVegetationTypes = other.proposalVegetationTypes;
		proposalResults = other.proposalResults;
		proposalQuidProQuo = other.proposalQuidProQuo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LocalDate getCreationDate() {
		return creationDate;
	}

	public Person getOwner() {
		return owner;
	}

	public void setOwner(Person owner) {
		this.owner = owner;
	}

	public ShoppingCart.Status getStatus() {
		return status;
	}

	public void setStatus(ShoppingCart.Status status) {
		this.status = status;
	}

	public long getNumberOfPlots() {
		return numberOfPlots;
	}

	public void setNumberOfPlots(long numberOfPlots) {
		this.numberOfPlots = numberOfPlots;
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
}
