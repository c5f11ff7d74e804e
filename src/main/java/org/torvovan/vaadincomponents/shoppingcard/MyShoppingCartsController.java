package org.torvovan.vaadincomponents.shoppingcard;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.navigation.MyShoppingCartsNavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.util.UUID;

public class MyShoppingCartsController
		extends AbstractShoppingCartController<MyShoppingCartsView> {

	public MyShoppingCartsController() {
		view = new MyShoppingCartsView();
	}

	@Override
	protected void initView() {
		view.refresh(this, floradbFacade
				.findShoppingCartHeaders(getContext().getCurrentPerson(), null));
	}

	/**
	 * Rebuilds the view from the current person's carts on every refresh. It then opens the cart
	 * named by the first path parameter; a parameter that is not a UUID opens none.
	 */
	@Override
	public void refreshView(boolean fromNavigationEvent) {

		view.refresh(this, floradbFacade
				.findShoppingCartHeaders(getContext().getCurrentPerson(), null));
		if (getUriParams() != null) {
			String pathParameter = getUriParams().getPathParameter(0);
			UUID shoppingCartUUID = null;
			if (pathParameter != null) {
				try {
					shoppingCartUUID = UUID.fromString(pathParameter);
				} catch (IllegalArgumentException e) {
					// a mistyped link opens no cart
				}
			}
			showShoppingCart(shoppingCartUUID);
		}
	}

	@Override
	void initNewShoppingCart(String cartName) {
		// Do nothing
	}

	/**
	 * Returns Void so it can be passed to CartComponent as a function reference.
	 */
	public Void showShoppingCart(ShoppingCartHeader shoppingCart) {
		this.showShoppingCart(shoppingCart.getUuid());
		return null;
	}

	@Override
	NavigationEvent createEvent(ShoppingCartHeader shoppingCart) {
		return new MyShoppingCartsNavigationEvent(shoppingCart.getUuid());
	}

	/**
	 * A cart must be loaded first; with none, currentShoppingCart is null and this throws
	 * NullPointerException.
	 */
	public void deleteCurrentShoppingCart() {
		this.delete(currentShoppingCart.getUuid());
	}

}
