/*
 * Stand-in for the floradb backend (not available): the asynchronous service; the in-memory
 * backend does the work at once, in the request that asks for it.
 */
package de.unigreifswald.botanik.floradb.facade;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;

public class FloradbAsyncFacadeImpl implements FloradbAsyncFacade {

	private final FloradbFacade floradbFacade;

	public FloradbAsyncFacadeImpl(FloradbFacade floradbFacade) {
		this.floradbFacade = floradbFacade;
	}

	@Override
	public void requestData(ShoppingCart shoppingCart, FloraDbContext context) {
		floradbFacade.requestData(shoppingCart, context, true);
	}
}
