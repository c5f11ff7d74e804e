/*
 * The published shopping carts screen, with the cart's UUID as the second path segment.
 */
package de.lordarel.vaadincomponents.navigation;

import java.util.UUID;

public class PublishedShoppingCartsNavigationEvent extends NavigationEvent {

	public PublishedShoppingCartsNavigationEvent(UUID shoppingCartUuid) {
		super(NavigationTarget.PUBLISHED_SHOPPING_CARTS, shoppingCartUuid);
	}
}
