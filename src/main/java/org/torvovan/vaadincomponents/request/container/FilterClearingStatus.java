/*
 * Mutable holder pairing a clearing status with a string identifier. ShoppingCartDataOwnerQuery
 * expects an instance as the value of an Equal filter on "clearingStatus", and it reads only the
 * status.
 */
package org.torvovan.vaadincomponents.request.container;

import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart.ClearingStatus;

public class FilterClearingStatus
{
	private ClearingStatus clearingStatus;
	private String identifier;
	
	
	public FilterClearingStatus(ClearingStatus status, String identifier)
	{
		this.clearingStatus = status;
		this.identifier = identifier;
	}

	public ClearingStatus getClearingStatus()
	{
		return clearingStatus;
	}

	public void setClearingStatus(ClearingStatus clearingStatus)
	{
		this.clearingStatus = clearingStatus;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	
}
