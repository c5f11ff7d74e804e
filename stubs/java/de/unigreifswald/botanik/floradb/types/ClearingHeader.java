/*
 * Stand-in for the floradb backend (not available): the clearing of a data request - the owner of
 * a survey (its data owner) is asked to release the survey's plots a shopping cart asks for; it is
 * open until he accepts or rejects.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class ClearingHeader implements Serializable {

	public enum Status {
		OPEN, ACCEPTED, REJECTED
	}

	private final Integer id;
	private final ShoppingCart cart;
	private final Survey survey;
	private Status status = Status.OPEN;

	public ClearingHeader(Integer id, ShoppingCart cart, Survey survey) {
		this.id = id;
		this.cart = cart;
		this.survey = survey;
	}

	public Integer getId() {
		return id;
	}

	public ShoppingCart getCart() {
		return cart;
	}

	public Survey getSurvey() {
		return survey;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
