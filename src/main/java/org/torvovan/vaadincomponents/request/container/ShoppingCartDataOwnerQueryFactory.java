/*
 * Supplies the lazy container with ShoppingCartDataOwnerQuery instances. Each query gets the one
 * facade and context held here, so every query from one factory counts and loads carts for
 * whatever user that context reports when the query runs.
 */
package org.torvovan.vaadincomponents.request.container;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.lordarel.vaadincomponents.container.TypedQuery;
import de.lordarel.vaadincomponents.container.TypedQueryFactory;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ShoppingCartDataOwnerQueryFactory implements
	TypedQueryFactory<DataOwnerShoppingCart>
{
	private final FloradbFacade facade;
	private final FloraDbContext context;

	public ShoppingCartDataOwnerQueryFactory(FloradbFacade facade,
			FloraDbContext context)
	{
		this.facade = facade;
		this.context = context;
	}

	@Override
	public TypedQuery<DataOwnerShoppingCart> constructQuery(QueryDefinition
		queryDefinition)
	{
		return new ShoppingCartDataOwnerQuery(queryDefinition, 
				facade, context);
	}
}
