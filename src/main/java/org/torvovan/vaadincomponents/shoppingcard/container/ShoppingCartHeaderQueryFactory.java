/*
 * Creates cart header queries for a lazy container, giving each one the facade and context
 * supplied at construction together with the query definition it is asked for.
 */
package org.torvovan.vaadincomponents.shoppingcard.container;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.container.TypedQuery;
import de.lordarel.vaadincomponents.container.TypedQueryFactory;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ShoppingCartHeaderQueryFactory implements TypedQueryFactory<ShoppingCartHeader> {

  private final FloradbFacade facade;
  private final FloraDbContext context;

  public ShoppingCartHeaderQueryFactory(FloradbFacade facade, FloraDbContext context) {
    this.facade = facade;
    this.context = context;
  }

  @Override
  public TypedQuery<ShoppingCartHeader> constructQuery(QueryDefinition queryDefinition) {
    // Each call builds a new query object; the facade and context are shared by all of them.
    return new ShoppingCartHeaderQuery(queryDefinition, facade, context);
  }

}
