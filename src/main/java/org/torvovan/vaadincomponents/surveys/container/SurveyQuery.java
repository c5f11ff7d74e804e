/*
 * Feeds a lazy-loading container with surveys and their statistics, one window at a time.
 * loadBeans and size read the same two container filters, the parent survey id and the title text,
 * so the count and the pages describe the same selection. Each page merges the headers with
 * statistics fetched for exactly those headers. Container surveys are then moved to the front of
 * that page.
 */
package org.torvovan.vaadincomponents.surveys.container;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.data.util.filter.SimpleStringFilter;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;
import de.unigreifswald.botanik.floradb.util.SurveyUtils;
import de.lordarel.vaadincomponents.container.TypedQuery;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.infinitenature.commons.pagination.OffsetRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class SurveyQuery extends TypedQuery<SurveyWithStatistic>
{
    private static final Logger LOGGER =
            LoggerFactory.getLogger(SurveyQuery.class);

    public SurveyQuery(QueryDefinition queryDefinition, FloradbFacade facade,
            FloraDbContext context)
    {
        super(SurveyWithStatistic.class, queryDefinition, facade, context);
    }

    /**
     * Makes three facade calls in order: headers for the requested window, statistics for only
     * those headers, and then the merge. The container-first sort acts within this page only, so a
     * container on a later page stays on that page.
     */
    @Override
    public List<SurveyWithStatistic> loadBeans(int startIndex, int count)
    {
        int parentSurveyId = getParentSurveyIdFilter();
        String title = getTitleFilter();
        OffsetRequest pageingRequest = createPagingRequest(startIndex, count);

        List<SurveyHeader> surveys = facade.findSurveyHeaders(0, parentSurveyId,
                title, pageingRequest, DataShareOption.NONE);
        List<SurveyStatistic> stats =
                facade.findAllSurveyStatistics(context, surveys);
        List<SurveyWithStatistic> surveyWithStats =
                SurveyUtils.mergeSurveyWithStats(surveys, stats);
        Collections.sort(surveyWithStats, new SurveyContainerComparator());

        return surveyWithStats;
    }

    @Override
    protected String createSortProperty()
    {
        String sortProperty = null;
        if (ArrayUtils.isNotEmpty(queryDefinition.getSortPropertyIds()))
        {
            switch (queryDefinition.getSortPropertyIds()[0].toString())
            {
            case "survey.title":
                sortProperty = "title";
                break;
            default:
                LOGGER.error("Sorting with property: {} is not supported!",
                        queryDefinition.getSortPropertyIds()[0]);
                break;
            }
        }
        if (sortProperty == null)
        {
            sortProperty = "title";
        }
        return sortProperty;
    }

    public int size()
    {
        int parentSurveyId = getParentSurveyIdFilter();
        String title = getTitleFilter();

        return facade.countSurveyHeaders(parentSurveyId, title);
    }

    /**
     * Expects the filter on "survey.title" to be a SimpleStringFilter; any other filter type makes
     * the cast throw. Without a filter it returns the empty string.
     */
    private String getTitleFilter()
    {
        Container.Filter titleFilter =
                getFilterForProperty("survey.title");
        if (titleFilter != null)
        {
            return ((SimpleStringFilter) titleFilter).getFilterString();
        }
        return "";
    }

    /**
     * Expects a Compare.Equal filter holding an Integer; anything else makes the cast or the
     * unboxing throw. Without a filter it returns 0.
     */
    private int getParentSurveyIdFilter()
    {
        Container.Filter filter = getFilterForProperty("survey.parentId");
        if (filter != null)
        {
            return (Integer) ((Compare.Equal) filter).getValue();
        }
        return 0;
    }

    /**
     * Returns the first filter that applies to the property, or null when none does. Any later
     * matching filter is ignored.
     */
    private Container.Filter getFilterForProperty(String propertyId)
    {
        for (Container.Filter filter : queryDefinition.getFilters())
        {
            if (filter.appliesToProperty(propertyId))
            {
                return filter;
            }
        }
        return null;
    }
}
