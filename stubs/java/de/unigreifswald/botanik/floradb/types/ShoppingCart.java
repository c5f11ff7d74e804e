/*
 * Stand-in for the floradb backend (not available): a named collection of plots a user asks for,
 * given by its selection criteria.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends ShoppingCartHeader {

	public enum Status {
		DRAFT
	}

	private int ownerId;
	private Person owner;
	private Status status = Status.DRAFT;
	private final List<SelectionCriterion> criteria = new ArrayList<>();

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
}
