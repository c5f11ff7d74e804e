/*
 * Renders one cart as a 120px tile: an icon button, a caption label and the cart's creation date
 * as dd.MM.yyyy, stacked vertically. Clicking the button hands the same cart to the callback,
 * whose return value is ignored.
 */
package org.torvovan.vaadincomponents.shoppingcard.component;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

import java.io.Serializable;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

public class CartComponent extends CustomComponent {

  public CartComponent(ShoppingCartHeader cart, Function<ShoppingCartHeader, Void> callback,  String caption) {
    VerticalLayout link = new VerticalLayout();
    link.setWidth("120px");
    link.setStyleName("cart-component");
    Button b = new Button();
    b.setStyleName("link carticon");
    b.setIcon(FontAwesome.SHOPPING_CART);
    // The intersection cast makes the lambda serializable along with the component that holds it.
    b.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
      callback.apply(cart);
    });
    link.addComponent(b);
    Label label = new Label(caption);
    label.setStyleName("cart-label");
    link.addComponent(label);
    // The date is formatted without a null check, so the cart must carry a creation date.
    label = new Label(cart.getCreationDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
    label.setStyleName("cart-label-no-top");
    link.addComponent(label);
    setCompositionRoot(link);
  }
  
}
