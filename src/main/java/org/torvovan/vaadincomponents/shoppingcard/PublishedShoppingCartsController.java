/*
 * Controller for the published carts page; it creates its view and leaves table setup to the
 * inherited initTable. Building the navigation event for a cart also shows that cart, so
 * createEvent first displays it and then returns an event carrying the cart's UUID.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.PublishedShoppingCartsNavigationEvent;

public class PublishedShoppingCartsController
	extends AbstractShoppingCartController<PublishedShoppingCartsView> {

    public PublishedShoppingCartsController() {
	view = new PublishedShoppingCartsView(this);
    }

    @Override
    void initNewShoppingCart(String cartName) {
	// Do nothing
    }

    @Override
    protected void initView() {
	initTable();
    }

    @Override
    NavigationEvent createEvent(ShoppingCartHeader shoppingCart) {
	this.showShoppingCart(shoppingCart.getUuid());
	return new PublishedShoppingCartsNavigationEvent(shoppingCart.getUuid());
    }

}
