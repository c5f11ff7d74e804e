/*
 * Gives controllers access to the view's shopping cart table.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public interface ShoppingCartView {

  public ShoppingCartTable getShoppingCartTable();

}
