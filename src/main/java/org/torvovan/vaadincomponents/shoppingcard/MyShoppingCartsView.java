/*
 * Shows the current person's carts as a six-column grid of cart tiles, each opening its cart
 * through the controller. When there are none, it shows a heading and a cart icon that opens the
 * "#!suche" fragment. Nothing is built in the constructor; refresh stores the controller and list
 * and rebuilds the whole composition root on each call.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.server.FontAwesome;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.List;

import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.shoppingcard.component.CartComponent;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public class MyShoppingCartsView extends CustomComponent implements ShoppingCartView {

	private MyShoppingCartsController controller;
	private List<ShoppingCartHeader> shoppingCarts;

	public MyShoppingCartsView() {

	}

	/**
	 * shoppingCarts must not be null, since buildCartsView calls isEmpty on it, and controller
	 * must be set before tiles are clicked.
	 */
	public void refresh(MyShoppingCartsController controller,
			List<ShoppingCartHeader> shoppingCarts) {
		this.shoppingCarts = shoppingCarts;
		this.controller = controller;
		addStyleName("cart-chooser");
		MVerticalLayout mainLayout = new MVerticalLayout(buildCartsView());
		setCompositionRoot(mainLayout);
	}

	private Component buildCartsView() {
		VerticalLayout layout = new VerticalLayout();

		if (shoppingCarts.isEmpty()) {
			Label label = new Label(
					"<h2>" + Messages.getString("ShoppingCart.myShoppingCarts.none") + "</h2>");
			label.setContentMode(ContentMode.HTML);
			layout.addComponent(label);

			Button cartButton = new Button();
			cartButton.setStyleName("link carticon");
			cartButton.setIcon(FontAwesome.CART_PLUS);
			cartButton.addClickListener(
					(Button.ClickListener & Serializable) event -> getUI().getPage().open("#!suche", ""));
			layout.addComponent(cartButton);

		} else {

			Label label = new Label("<h2>" + Messages.getString("ShoppingCart.myShoppingCarts")
					+ "</h2>");
			label.setContentMode(ContentMode.HTML);
			layout.addComponent(label);

			GridLayout grid = new GridLayout();
			// Only the column count is set; GridLayout adds rows as tiles are appended, so 8 carts
			// fill one full row of six and two cells of a second row.
			grid.setColumns(6);
			grid.setSpacing(true);
			grid.setStyleName("cart-grid");

			for (ShoppingCartHeader cart : shoppingCarts) {
				CartComponent cartComponent = new CartComponent(cart,
						controller::showShoppingCart,
						cart.getName());
				grid.addComponent(cartComponent);
			}
			layout.addComponent(grid);
		}

		return layout;
	}

	@Override
	public ShoppingCartTable getShoppingCartTable() {
		// Returns a new, empty table on each call; this view holds no table of its own.
		return new ShoppingCartTable();
	}
}
