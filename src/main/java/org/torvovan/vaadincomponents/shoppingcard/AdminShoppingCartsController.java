/*
 * Admin-side controller that creates its own AdminShoppingCartsView. When a cart is chosen, it
 * loads the full cart through the facade and hands it to the view's detail panel before the
 * inherited display logic runs. initView sets up the shared table with the admin column set;
 * creating new carts and building navigation events do nothing here.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.util.UUID;

import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public class AdminShoppingCartsController
		extends AbstractShoppingCartController<AdminShoppingCartsView> {

	public AdminShoppingCartsController() {
		view = new AdminShoppingCartsView(this);
	}

	@Override
	protected void showShoppingCart(UUID shoppingCartUUID) {
		// A null UUID skips loading and keeps the previously loaded cart, which is then passed to
		// the view again.
		if (shoppingCartUUID != null) {
			currentShoppingCart = getFloradbFacade().loadShoppingCart(shoppingCartUUID,
					getContext(), DataShareOption.NONE);
		}

		if (currentShoppingCart != null) {
			view.setEntity(currentShoppingCart);
		}
		super.showShoppingCart(shoppingCartUUID);
	}

	@Override
	public AdminShoppingCartsView getView() {
		return view;
	}

	@Override
	protected void initView() {
		ShoppingCartTable shoppingCartTable = view.getShoppingCartTable();
		shoppingCartTable.init(getFloradbFacade(), getContext());
		shoppingCartTable.setVisibleColumns("owner", "name", "numberOfPlots", "status",
				"createdOn", "edit", "delete", "export", "collect");

	}

	@Override
	void initNewShoppingCart(String cartName) {
		// Do nothing
	}

	@Override
	NavigationEvent createEvent(ShoppingCartHeader shoppingCart) {
		return null;
	}

}
