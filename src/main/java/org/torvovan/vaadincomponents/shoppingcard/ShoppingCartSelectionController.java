package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.navigation.MyShoppingCartsNavigationEvent;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.shoppingcard.component.ShoppingCartSelectionView;
import org.torvovan.vaadincomponents.shoppingcard.component.ShoppingCartSuccessView;

/**
 * Handles interaction between {@link ShoppingCartSelectionView} and {@link ShoppingCartSuccessView}
 */
public class ShoppingCartSelectionController implements CanSelectShoppingCart, Serializable {

  /**
   * Each window is kept so that a later callback can close it; the success window is replaced
   * every time a cart is chosen.
   */
  private Window shoppingCartSelectionWindow;
  private Window shoppingCartSuccessWindow;
  private VaadinControllerImpl<CustomComponent> controller;
  private CanAddToShoppingCart canAddToShoppingCart;

  public ShoppingCartSelectionController(VaadinControllerImpl controller,
      CanAddToShoppingCart canAddToShoppingCart) {
    this.controller = controller;
    this.canAddToShoppingCart = canAddToShoppingCart;
  }

  /**
   * Closes the success window
   */
  @Override
  public void back() {
    // Closes only the success window, which exists only after a cart was chosen.
    UI.getCurrent().removeWindow(shoppingCartSuccessWindow);
  }

  /**
   * Goto shoppingcart view
   *
   * @param shoppingCart
   *          the shopping cart to navigate to
   */
  @Override
  public void moveTo(ShoppingCartHeader shoppingCart) {
    // Closes the success window and the windows it was opened from (e.g. a published cart's
    // details), then navigates to the chosen cart in "my shopping carts".
    new ArrayList<>(UI.getCurrent().getWindows()).forEach(UI.getCurrent()::removeWindow);
    controller.getRefreshCallback().navigate(controller, new MyShoppingCartsNavigationEvent(shoppingCart.getUuid()));

  }

  /**
   * Create a new {@link ShoppingCart} for the current user and add the pending element to it.
   */
  @Override
  public Void selectNewCart(ShoppingCartSelectionView shoppingCartChooseView) {
    // The cart is named "<last name>-dd.MM.yyyy" after the current user and today's date. It is
    // saved before the element is added, and the instance returned by save is used.
    ShoppingCart newCart = new ShoppingCart();
    newCart.setName(controller.getContext().getUser().getPerson().getLastName() + "-" +
            LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
    newCart.setOwnerId(controller.getContext().getUser().getPerson().getId());
    newCart.setOwner(controller.getContext().getUser().getPerson());
    ShoppingCart shoppingCart = controller.getFloradbFacade().save(newCart, controller.getContext());

    canAddToShoppingCart.addToCart(shoppingCart);
    removeCartsView(shoppingCart);
    // Returns null only to satisfy the Void return type.
    return null;
  }

  /**
   * Add the pending element to the selected shoppingcart.
   */
  @Override
  public Void selectExistingCart(ShoppingCartHeader shoppingCart) {
    canAddToShoppingCart.addToCart(shoppingCart);
    removeCartsView(shoppingCart);
    return null;
  }

  /**
   * Closes the selection window first, then opens a centred success window for the chosen cart.
   */
  private void removeCartsView(ShoppingCartHeader shoppingCart) {
    UI.getCurrent().removeWindow(shoppingCartSelectionWindow);
    shoppingCartSuccessWindow =
        new Window("Wie geht es weiter?", new ShoppingCartSuccessView(this, shoppingCart));

    shoppingCartSuccessWindow.center();

    UI.getCurrent().addWindow(shoppingCartSuccessWindow);
  }

  /**
   * Shopping cart selection view opened in window
   */
  public void selectShoppingCart() {
    // Only the current user's draft carts are offered for selection.
    List<ShoppingCartHeader> shoppingCarts =
        controller.getFloradbFacade().findShoppingCartHeaders(controller.getContext().getUser().getPerson(),
            ShoppingCart.Status.DRAFT);

    ShoppingCartSelectionView shoppingCartChooseView =
        new ShoppingCartSelectionView(this, shoppingCarts);
    shoppingCartSelectionWindow = new Window("Warenkorb ausw\u00e4hlen", shoppingCartChooseView);
    shoppingCartSelectionWindow.center();

    UI.getCurrent().addWindow(shoppingCartSelectionWindow);
  }
}
