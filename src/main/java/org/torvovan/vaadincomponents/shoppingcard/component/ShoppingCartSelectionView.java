/*
 * Shows a user's carts as a three-column grid of tiles, followed by one extra tile for starting a
 * new cart. Each cart tile reports its cart to the controller's selectExistingCart, while the
 * extra tile calls selectNewCart with this view. The list is read once, when the constructor
 * builds the layout, so later changes to it are not shown.
 */
package org.torvovan.vaadincomponents.shoppingcard.component;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

import java.io.Serializable;
import java.util.List;

import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.shoppingcard.CanSelectShoppingCart;

public class ShoppingCartSelectionView extends CustomComponent {

  private CanSelectShoppingCart controller;

  private List<ShoppingCartHeader> shoppingCarts;

  public ShoppingCartSelectionView(CanSelectShoppingCart controller,
      List<ShoppingCartHeader> shoppingCarts) {
    this.shoppingCarts = shoppingCarts;
    this.controller = controller;

    addStyleName("cart-chooser");

    MVerticalLayout mainLayout = new MVerticalLayout(buildCartsView());

    setCompositionRoot(mainLayout);

  }

  @SuppressWarnings("serial")
  private Component buildCartsView() {
    VerticalLayout layout = new VerticalLayout();
    GridLayout grid = new GridLayout();
    // The grid fills left to right and adds rows as needed: four carts plus the new-cart tile give
    // two rows, of three and two tiles.
    grid.setColumns(3);
    grid.setSpacing(true);
    // An empty list leaves only the new-cart tile.
    for (ShoppingCartHeader cart : shoppingCarts) {
      CartComponent cartComponent = new CartComponent(cart, controller::selectExistingCart, cart.getName());
      grid.addComponent(cartComponent);
    }
    VerticalLayout link = new VerticalLayout();
    link.setWidth("120px");
    Button newCart = new Button();
    newCart.setStyleName("link carticon blueicon");
    newCart.setIcon(FontAwesome.PLUS_CIRCLE);

    newCart.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
      // The controller gets this view rather than a cart, as no cart is chosen on this path.
      controller.selectNewCart(ShoppingCartSelectionView.this);
    });
    link.addComponent(newCart);

    Label label = new Label("Neuer Warenkorb");
    label.setStyleName("cart-label");
    link.addComponent(label);
    grid.addComponent(link);
    layout.addComponent(grid);
    return layout;
  }

}
