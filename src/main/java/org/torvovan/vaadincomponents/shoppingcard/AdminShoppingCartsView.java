/*
 * Admin page component holding the shopping cart table and its controls, plus a detail view for
 * one cart. The constructor builds the table and routes table and popup events to the controller.
 * Selecting a row shows the cart, deleting passes the cart's UUID, and export, collect and owner
 * changes pass the cart header itself. setEntity forwards a loaded cart to the detail view.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.Messages;

import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public class AdminShoppingCartsView extends CustomComponent implements ShoppingCartView {
	protected final VerticalLayout currentShoppingCartLayout = new MVerticalLayout();
	protected final VerticalLayout shoppingCartTableLayout = new MVerticalLayout();
	private final ShoppingCartDetailView detailView;
	private final ShoppingCartTable shoppingCartTable;
	private final AbstractShoppingCartController<? extends ShoppingCartView> controller;

	public AdminShoppingCartsView(AdminShoppingCartsController controller) {
		this.controller = controller;

		// The method references such as controller::export bind the controller field when they are
		// created, so it must be assigned before this call.
		shoppingCartTable = this.createShoppingCartsTable();

		shoppingCartTableLayout.addComponent(shoppingCartTable);
		shoppingCartTableLayout.addComponent(shoppingCartTable.createControls());
		setCompositionRoot(new MVerticalLayout(shoppingCartTableLayout).withMargin(false));
		detailView = new ShoppingCartDetailView(controller);

		getShoppingCartTable().setCaption(
				Messages.getString("ShoppingCart.shoppingCarts", this.getLocale()));

		currentShoppingCartLayout.addComponent(detailView);

	}

	public void setEntity(ShoppingCart currentShoppingCart) {
		detailView.setEntity(currentShoppingCart);
	}

	/**
	 * Being protected, it can be overridden to supply another table. Deleting from the table and
	 * from its edit popup both end in controller.delete with the cart's UUID.
	 */
	protected ShoppingCartTable createShoppingCartsTable() {
		ShoppingCartTable table = new ShoppingCartTable();
		table.addShoppingCartSelectedListener(
				cart -> controller.showShoppingCart(cart.getUuid()));
		table.getAdminShoppingCartEditView()
				.addShoppingCartDeleteListener(cart -> controller.delete(cart.getUuid()));
		table.getAdminShoppingCartEditView().addShoppingCartExportListener(controller::export);
		table.getAdminShoppingCartEditView()
				.addShoppingCartOwnerChangeListener(controller::saveOwner);
		table.addShoppingCartDeleteListener(cart -> controller.delete(cart.getUuid()));
		table.addShoppingCartExportListener(controller::export);
		table.addShoppingCartCollectListener(controller::collect);

		table.setWidth("100%");
		return table;
	}

	@Override
	public ShoppingCartTable getShoppingCartTable() {
		return shoppingCartTable;
	}

}
