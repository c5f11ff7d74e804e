/*
 * Lazy-loading query over the shopping carts where the current user is the data owner, filtered by
 * one clearing status. Both size and loadBeans take the status from the query definition's
 * filters, default to OPEN, and pass the context user's person id to the facade. loadBeans then
 * copies each returned header into a DataOwnerShoppingCart. The facade and context fields come
 * from TypedQuery through the constructor.
 */
package org.torvovan.vaadincomponents.request.container;

import com.vaadin.data.Container.Filter;
import com.vaadin.data.util.filter.Compare.Equal;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart.ClearingStatus;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.container.TypedQuery;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ShoppingCartDataOwnerQuery extends TypedQuery<DataOwnerShoppingCart>
{
	public int size()
	{
		// The status is recomputed on every call, so the next count sees any filter change.
		ClearingStatus status = createStatusFilter();
		return facade.countShoppingCartsByDataOwnerAndStatus(
			status, context.getUser().getPerson().getId());
	}

	@Override
	public List<DataOwnerShoppingCart> loadBeans(int startIndex, int count)
	{
		ClearingStatus status = createStatusFilter();
		List<ShoppingCartHeader> shoppingCarts = facade.
			findShoppingCartsByDataOwnerAndStatus(
				status,	context.getUser().getPerson().getId(),
				// TODO respect sorting
				new OffsetRequestImpl(startIndex, count));
		List<DataOwnerShoppingCart> result = new ArrayList<>();
		for(ShoppingCartHeader currentShoppingCart : shoppingCarts)
		{
			DataOwnerShoppingCart shoppingCart =
					new DataOwnerShoppingCart();
			shoppingCart.setUuid(currentShoppingCart.getUuid());
			shoppingCart.setId(currentShoppingCart.getId());
			shoppingCart.setName(currentShoppingCart.getName());
			shoppingCart.setOwner(currentShoppingCart.getOwner());
			// Data owner and clearing status are not read from the header; they are set from the
			// current user and the filter status, because the carts were requested for exactly
			// that owner and status.
			shoppingCart.setDataOwner(context.getUser().getPerson());
			shoppingCart.setClearingStatus(status);
			shoppingCart.setProposalTitel(currentShoppingCart.getProposalTitel());
			shoppingCart.setProposal(currentShoppingCart.getProposal());
			shoppingCart.setProposalVegetationTypes(
					currentShoppingCart.getProposalVegetationTypes());
			shoppingCart.setProposalResults(currentShoppingCart.getProposalResults());
			shoppingCart.setProposalQuidProQuo(
					currentShoppingCart.getProposalQuidProQuo());
				
			result.add(shoppingCart);
		}
		return result;
	}

	public ShoppingCartDataOwnerQuery(QueryDefinition queryDefinition,
		FloradbFacade facade, FloraDbContext context)
	{
		super(DataOwnerShoppingCart.class, queryDefinition, facade, context);
	}

	@Override
	protected String createSortProperty()
	{
		String sortProperty = null;
		// Only the first sort property counts; with no sort properties the result is null.
		if (ArrayUtils.isNotEmpty(queryDefinition.getSortPropertyIds()))
		{
			sortProperty = queryDefinition.getSortPropertyIds()[0].toString();
		}
		return sortProperty;
	}

	private Filter getFilterForProperty(String propertyId)
	{
		// Returns the first filter that applies to the property, or null when none does.
		for (Filter filter : queryDefinition.getFilters())
		{
			if (filter.appliesToProperty(propertyId))
			{
				return filter;
			}
		}
		return null;
	}

	private ClearingStatus createStatusFilter()
	{
		// The clearingStatus filter must be an Equal whose value is a FilterClearingStatus, or the
		// casts throw ClassCastException. Without such a filter the query shows OPEN carts.
		Equal filter = (Equal) getFilterForProperty("clearingStatus");
		if (filter != null)
		{
			return ((FilterClearingStatus) filter.getValue()).
					getClearingStatus();
		}
		return ClearingStatus.OPEN;
	}
}
