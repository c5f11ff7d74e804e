/*
 * Creates a new SurveyQuery for each query definition the container passes in. Every query gets
 * the same facade and context, which are given once at construction.
 */
package org.torvovan.vaadincomponents.surveys.container;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;
import de.lordarel.vaadincomponents.container.TypedQuery;
import de.lordarel.vaadincomponents.container.TypedQueryFactory;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class SurveyQueryFactory
        implements TypedQueryFactory<SurveyWithStatistic>
{
    private final FloradbFacade facade;
    private final FloraDbContext context;

    /**
     * Both arguments are stored as given and are passed unchanged to every query built here.
     */
    public SurveyQueryFactory(FloradbFacade facade, FloraDbContext context)
    {
        this.facade = facade;
        this.context = context;
    }

    @Override
    public TypedQuery<SurveyWithStatistic> constructQuery(
            QueryDefinition queryDefinition)
    {
        return new SurveyQuery(queryDefinition, facade, context);
    }
}
