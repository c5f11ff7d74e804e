/*
 * Stand-in for the floradb backend (not available): a named collection of plots a user asks for,
 * given by its selection criteria, with links to pages about it. A data request describes what the
 * plots are wanted for, lists them and asks their data owners in clearings.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends ShoppingCartHeader {

	public enum Status {
		DRAFT, REQUESTING, PUBLISHED
	}

	private int ownerId;
	private final List<SelectionCriterion> selectionCriteria = new ArrayList<>();
	private final List<ShoppingCartLink> links = new ArrayList<>();
	private final List<ShoppingCartSample> samples = new ArrayList<>();
	private final List<Clearing> clearings = new ArrayList<>();

	public ShoppingCart() {
	}

	public ShoppingCart(Person owner) {
		setOwner(owner);
	}

	/**
	 * A copy, so that a caller's changes reach the store only through save.
	 */
	public ShoppingCart(ShoppingCart other) {
		super(other);
		ownerId = other.ownerId;
		selectionCriteria.addAll(other.selectionCriteria);
		links.addAll(other.links);
		samples.addAll(other.samples);
		clearings.addAll(other.clearings);
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public List<SelectionCriterion> getSelectionCriteria() {
		return selectionCriteria;
	}

	public List<ShoppingCartLink> getLinks() {
		return links;
	}

	public void addLink(ShoppingCartLink link) {
		links.add(link);
	}

	public void removeLink(ShoppingCartLink link) {
		links.remove(link);
	}

	// the data request: the plots and the clearings

	public List<ShoppingCartSample> getSamples() {
		return samples;
	}

	public List<Clearing> getClearings() {
		return clearings;
	}

	public boolean hasOpenClearings() {
		return clearings.stream().anyMatch(clearing -> clearing.getStatus() == ClearingHeader.Status.OPEN);
	}
}
