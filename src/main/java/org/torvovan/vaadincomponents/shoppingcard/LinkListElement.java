/*
 * Turns one stored cart link into a clickable Vaadin Link plus a delete button for a list row. If
 * java.net.URL rejects the stored text, the link shows the name followed by a localized
 * no-valid-link notice and has no target. The delete button gets no click handler here.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Link;

import de.unigreifswald.botanik.floradb.types.ShoppingCartLink;
import de.lordarel.vaadincomponents.Messages;

import java.net.MalformedURLException;
import java.net.URL;

import org.vaadin.viritin.button.MButton;

public class LinkListElement {

	private Link link;
	private MButton deleteButton;

	public LinkListElement(ShoppingCartLink shoppingCartLink) {

		try {
			link = new Link(shoppingCartLink.getName(),
					new ExternalResource(new URL(shoppingCartLink.getLink())));
		} catch (MalformedURLException e) {
			link = new Link(
					shoppingCartLink.getName() + " "
							+ Messages.getString("ShoppingCart.noValidLink"),
					null);
		}
		deleteButton = new MButton(Messages.getString("ShoppingCart.delete"));

	}

	public Link getLink() {
		return link;
	}

	public MButton getDeleteButton() {
		return deleteButton;
	}

}
