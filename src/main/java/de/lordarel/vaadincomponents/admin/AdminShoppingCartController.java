/*
 * Wraps an injected shopping-carts controller and shows its view inside this one. initView first
 * hands over this controller's refresh callback, then initialises the embedded controller, and
 * only then takes its view. refreshView forwards the current URI params before asking it to
 * refresh.
 */
package de.lordarel.vaadincomponents.admin;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.shoppingcard.AdminShoppingCartsController;

public class AdminShoppingCartController extends
		VaadinControllerImpl<AdminShoppingCartView> {

	private AdminShoppingCartView view;

	@Autowired
	private AdminShoppingCartsController shoppingCartAdminController;

	public AdminShoppingCartController() {
		super();
		view = new AdminShoppingCartView();
	}

	@Override
	public AdminShoppingCartView getView() {
		return view;
	}

	@Override
	protected void initView() {
		shoppingCartAdminController.setRefreshCallback(getRefreshCallback());
		shoppingCartAdminController.init();
		// getView is called after init, so the embedded view is placed once it is set up.
		view.initMainLayout(shoppingCartAdminController.getView());

	}

	/**
	 * Hands the address on to the embedded controller, which shows the cart it names.
	 */
	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		shoppingCartAdminController.setUriParams(getUriParams());
		shoppingCartAdminController.refreshFromNavigationEvent();
	}
}
