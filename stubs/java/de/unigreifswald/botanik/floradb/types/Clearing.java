/*
 * Stand-in for the floradb backend (not available): a clearing with the number of the survey's
 * plots the shopping cart asks for.
 */
package de.unigreifswald.botanik.floradb.types;

public class Clearing extends ClearingHeader {

	private final int numberOfPlots;

	public Clearing(Integer id, ShoppingCart cart, Survey survey, int numberOfPlots) {
		super(id, cart, survey);
		this.numberOfPlots = numberOfPlots;
	}

	public int getNumberOfPlots() {
		return numberOfPlots;
	}
}
