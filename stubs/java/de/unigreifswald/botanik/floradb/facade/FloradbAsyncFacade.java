/*
 * Stand-in for the floradb backend (not available): the asynchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;

public interface FloradbAsyncFacade {

	/**
	 * Sends the cart's data request: its plots are collected from its selection criteria, then it
	 * is stored as requesting with its clearings.
	 */
	void requestData(ShoppingCart shoppingCart, FloraDbContext context);
}
