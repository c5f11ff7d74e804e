/*
 * Builds a confirmation panel shown after items were added to a cart: a check icon, a message and
 * two link buttons. One button hands the stored cart to the controller's moveTo, and the other
 * calls the controller's back, so all navigation is left to the controller. The cart and the
 * controller are fixed in the constructor and read when a button is clicked.
 */
package org.torvovan.vaadincomponents.shoppingcard.component;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.shoppingcard.CanSelectShoppingCart;

public class ShoppingCartSuccessView extends CustomComponent {

  private CanSelectShoppingCart controller;
  private ShoppingCartHeader shoppingCart;

  public ShoppingCartSuccessView(CanSelectShoppingCart controller,
      ShoppingCartHeader shoppingCart) {
    this.shoppingCart = shoppingCart;
    this.controller = controller;

    addStyleName("cart-chooser");

    MVerticalLayout mainLayout = new MVerticalLayout(buildCartsView());

    setCompositionRoot(mainLayout);

  }

  @SuppressWarnings({"unchecked", "rawtypes" })
  private Component buildCartsView() {
    VerticalLayout layout = new VerticalLayout();
    layout.setSpacing(true);

    // This icon button gets no click listener and only displays the check mark, in the same link
    // style as the cart tiles.
    Button b = new Button();
    b.setStyleName("link carticon");
    b.setIcon(FontAwesome.CHECK_CIRCLE);
    layout.addComponent(b);

    Label label = new Label("Die Auswahl wurde zum Warenkorb hinzugefügt!");
    label.setStyleName("cart-label");
    layout.addComponent(label);
    HorizontalLayout horizontalLayout = new HorizontalLayout();

    horizontalLayout.setSpacing(true);

    Button toCart = new Button("Zum Warenkorb");
    toCart.setStyleName("link");
    // The anonymous listener reads the shoppingCart field at click time, which is the cart passed
    // to the constructor.
    toCart.addListener(new Button.ClickListener() {

      @Override
      public void buttonClick(Button.ClickEvent event) {
        controller.moveTo(shoppingCart);
      }
    });
    horizontalLayout.addComponent(toCart);
    Button back = new Button("Zurück");
    back.setStyleName("link");
    back.addListener(new Button.ClickListener() {

      @Override
      public void buttonClick(Button.ClickEvent event) {
        controller.back();
      }

    });
    horizontalLayout.addComponent(back);

    layout.addComponent(horizontalLayout);
    return layout;
  }

}
