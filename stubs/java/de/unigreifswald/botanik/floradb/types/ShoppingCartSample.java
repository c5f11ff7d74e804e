/*
 * Stand-in for the floradb backend (not available): a plot asked for in a shopping cart, with its
 * survey and its owner.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.UUID;

public class ShoppingCartSample implements Serializable {

	private int id;
	private UUID sampleUUID;
	private Survey sampleSurvey;
	private Person sampleOwner;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UUID getSampleUUID() {
		return sampleUUID;
	}

	public void setSampleUUID(UUID sampleUUID) {
		this.sampleUUID = sampleUUID;
	}

	public Survey getSampleSurvey() {
		return sampleSurvey;
	}

	public void setSampleSurvey(Survey sampleSurvey) {
		this.sampleSurvey = sampleSurvey;
	}

	public Person getSampleOwner() {
		return sampleOwner;
	}

	public void setSampleOwner(Person sampleOwner) {
		this.sampleOwner = sampleOwner;
	}
}
