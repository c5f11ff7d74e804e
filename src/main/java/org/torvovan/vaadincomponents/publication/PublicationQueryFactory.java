/*
 * Creates the queries that feed the publication container. Each QueryDefinition the container
 * passes in gets a new PublicationQuery, and all of these queries share the facade and context
 * given at construction.
 */
package org.torvovan.vaadincomponents.publication;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.container.TypedQuery;
import de.lordarel.vaadincomponents.container.TypedQueryFactory;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class PublicationQueryFactory
    implements TypedQueryFactory<SurveyPublication>
{
  private final FloradbFacade facade;
  private final FloraDbContext context;

  public PublicationQueryFactory(FloradbFacade facade, FloraDbContext context)
  {
    this.facade = facade;
    this.context = context;
  }

  @Override
  public TypedQuery<SurveyPublication> constructQuery(
      QueryDefinition queryDefinition)
  {
    // Because every call builds a new query, each query's page field stays separate from the
    // others.
    return new PublicationQuery(queryDefinition, facade, context);
  }
}
