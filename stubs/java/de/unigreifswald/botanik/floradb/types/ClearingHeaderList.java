/*
 * Stand-in for the floradb backend (not available): clearings to be changed together. The flags
 * tell how the list was sorted; the in-memory backend changes each clearing alike, so it needs no
 * order.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClearingHeaderList implements Serializable {

	private List<ClearingHeader> list = new ArrayList<>();
	private boolean sortedForAcceptedRejected;
	private boolean sortedForShoppingCart;
	private boolean sortedForDataOwner;

	public List<ClearingHeader> getList() {
		return list;
	}

	public void setList(List<ClearingHeader> list) {
		this.list = list;
	}

	public void setSortedForAcceptedRejected(boolean sortedForAcceptedRejected) {
		this.sortedForAcceptedRejected = sortedForAcceptedRejected;
	}

	public void setSortedForShoppingCart(boolean sortedForShoppingCart) {
		this.sortedForShoppingCart = sortedForShoppingCart;
	}

	public void setSortedForDataOwner(boolean sortedForDataOwner) {
		this.sortedForDataOwner = sortedForDataOwner;
	}
}
