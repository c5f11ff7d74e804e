/*
 * Callback type for code that adds something to a given shopping cart header.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

public interface CanAddToShoppingCart {

	void addToCart(ShoppingCartHeader cart);

}
