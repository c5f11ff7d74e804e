package org.torvovan.vaadincomponents.shoppingcard;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

import org.torvovan.vaadincomponents.shoppingcard.component.ShoppingCartSelectionView;

/**
 * Callbacks for choosing a cart. The Void return types let these methods be passed as functions,
 * which must return null.
 */
public interface CanSelectShoppingCart {

	Void selectNewCart(ShoppingCartSelectionView view);

	Void selectExistingCart(ShoppingCartHeader shoppingCartHeader);

	void back();

	/**
	 * This method forwards the user to the given shopping cart.
	 *
	 * @param shoppingCart the shopping cart to navigate to
	 */
	void moveTo(final ShoppingCartHeader shoppingCart);

}
