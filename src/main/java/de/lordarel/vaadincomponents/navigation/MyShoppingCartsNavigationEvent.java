/*
 * The user's shopping carts screen, with the cart's UUID as the second path segment.
 */
package de.lordarel.vaadincomponents.navigation;

import java.util.UUID;

public class MyShoppingCartsNavigationEvent extends NavigationEvent {

	public MyShoppingCartsNavigationEvent(UUID shoppingCartUuid) {
		super(NavigationTarget.MY_SHOPPING_CARTS, shoppingCartUuid);
	}
}
