/*
 * Stand-in for the floradb backend (not available): a shopping cart as its data owner sees it - a
 * request for his plots, open while one of his clearings of it is open.
 */
package de.unigreifswald.botanik.floradb.types;

public class DataOwnerShoppingCart extends ShoppingCartHeader {

	public enum ClearingStatus {
		OPEN, CLOSED
	}

	private Person dataOwner;
	private ClearingStatus clearingStatus;

	public Person getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(Person dataOwner) {
		this.dataOwner = dataOwner;
	}

	public ClearingStatus getClearingStatus() {
		return clearingStatus;
	}

	public void setClearingStatus(ClearingStatus clearingStatus) {
		this.clearingStatus = clearingStatus;
	}
}
