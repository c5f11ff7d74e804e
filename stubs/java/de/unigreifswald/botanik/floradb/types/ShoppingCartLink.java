/*
 * Stand-in for the floradb backend (not available): a named link of a shopping cart to a page
 * about it.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class ShoppingCartLink implements Serializable {

	private String name;
	private String link;
	private ShoppingCart cart;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public ShoppingCart getCart() {
		return cart;
	}

	public void setCart(ShoppingCart cart) {
		this.cart = cart;
	}
}
