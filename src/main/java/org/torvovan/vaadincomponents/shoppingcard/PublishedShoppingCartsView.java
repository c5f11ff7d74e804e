/*
 * Builds a view listing the published shopping carts: a full-width captioned table above the
 * controls that the table itself creates, both in one vertical layout. getShoppingCartTable hands
 * that same table out through the ShoppingCartView interface.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;

import de.lordarel.vaadincomponents.Messages;

import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public class PublishedShoppingCartsView extends CustomComponent implements ShoppingCartView {
    private AbstractShoppingCartController<PublishedShoppingCartsView> controller;
    private ShoppingCartTable publishedShoppingCarts;

    public PublishedShoppingCartsView(AbstractShoppingCartController<PublishedShoppingCartsView> controller) {
        this.controller = controller;

        // A subclass may override createShoppingCartsTable to supply another table; because it
        // runs inside this constructor, an override runs before the subclass's own fields are
        // initialised.
        publishedShoppingCarts = createShoppingCartsTable();
        setCompositionRoot(new MVerticalLayout(new Component[]{publishedShoppingCarts, publishedShoppingCarts.createControls()}));
    }

    protected ShoppingCartTable createShoppingCartsTable() {
        ShoppingCartTable table = new ShoppingCartTable().withCaption(Messages.getString("ShoppingCart.publishedShoppingCarts"));
        table.setWidth("100%");
        return table;
    }

    @Override
    public ShoppingCartTable getShoppingCartTable() {
        return publishedShoppingCarts;
    }

}
