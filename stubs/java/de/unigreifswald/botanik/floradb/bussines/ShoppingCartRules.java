/*
 * Stand-in for the floradb backend's business rules (not available): who may do what with a
 * shopping cart. Its owner edits it while it is a draft, renames it and edits its links at any
 * time, requests its data while it is a draft, publishes it until it is published and downloads
 * its files once its data are requested; a portal admin may edit and publish every cart.
 */
package de.unigreifswald.botanik.floradb.bussines;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

public final class ShoppingCartRules {

	private ShoppingCartRules() {
	}

	public static boolean isAllowedToEdit(ShoppingCartHeader cart, FloraDbContext context) {
		return context.isPortalAdmin() || isOwner(cart, context.getCurrentPerson()) && cart.getStatus() == ShoppingCart.Status.DRAFT;
	}

	public static boolean isAllowedToEditNameAndOrLinks(ShoppingCart cart, FloraDbContext context) {
		return context.isPortalAdmin() || isOwner(cart, context.getCurrentPerson());
	}

	public static boolean isAllowedToRequest(ShoppingCart cart, Person person, FloraDbContext context) {
		return isOwner(cart, person) && cart.getStatus() == ShoppingCart.Status.DRAFT;
	}

	public static boolean isAllowedToPublish(ShoppingCart cart, Person person, FloraDbContext context) {
		return (context.isPortalAdmin() || isOwner(cart, person)) && cart.getStatus() != ShoppingCart.Status.PUBLISHED;
	}

	public static boolean isAllowedToDownload(ShoppingCart cart, Person person) {
		return isOwner(cart, person) && cart.getStatus() != ShoppingCart.Status.DRAFT;
	}

	private static boolean isOwner(ShoppingCartHeader cart, Person person) {
		return person != null && person.equals(cart.getOwner());
	}
}
