/*
 * Base for plot search controllers that lets a search be saved into a shopping cart. Each subclass
 * supplies its current search through getCriterion, and addToCart stores that criterion in the
 * given cart through the floradb facade. onCreateShoppingCart starts the cart choice with a
 * ShoppingCartSelectionController built around this controller.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractCriterion;

import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.shoppingcard.CanAddToShoppingCart;
import org.torvovan.vaadincomponents.shoppingcard.ShoppingCartSelectionController;

public abstract class AbstractPlotSearchController<T extends Component> extends VaadinControllerImpl<T> implements CanAddToShoppingCart {
	
	private ShoppingCartSelectionController cartSelectionController;

	protected void onCreateShoppingCart() {
		this.cartSelectionController = new ShoppingCartSelectionController(this,this);
		cartSelectionController.selectShoppingCart();
	}
	
	@Override
	public void addToCart(final ShoppingCartHeader shoppingCart) {
		this.getFloradbFacade().addCriterion(shoppingCart, this.getCriterion());
	}

	public abstract AbstractCriterion getCriterion();

}
