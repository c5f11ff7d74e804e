package de.lordarel.vaadincomponents.container;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryFactory;

/**
 * Builds the typed query of a query definition.
 */
public interface TypedQueryFactory<T> extends QueryFactory {

	@Override
	TypedQuery<T> constructQuery(QueryDefinition queryDefinition);
}
