/*
 * Serves publication rows to a lazy-loading table container. Each batch request becomes a paged
 * facade search that uses the title, author and code filter strings, and size() runs the same
 * search to get the total count. Each loaded batch is then joined in memory against all survey
 * headers of the context, so a publication gets the id and title of a survey whose publication
 * cite id equals its own. The filter helpers read the current filters from the inherited query
 * definition, so loadBeans and size search with the same filter values.
 */
package org.torvovan.vaadincomponents.publication;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.SimpleStringFilter;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.container.TypedQuery;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.impl.PageRequestImpl;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class PublicationQuery extends TypedQuery<SurveyPublication>
{

  /**
   * Holds the last count page fetched by size(); loadBeans does not read it.
   */
  private Page<SurveyPublication> page;

  public PublicationQuery(QueryDefinition queryDefinition,
      FloradbFacade facade, FloraDbContext context)
  {
    super(SurveyPublication.class, queryDefinition, facade, context);
  }

  /**
   * The page number comes from the batch position: with count 50 and startIndex 100 it requests
   * page 100/50+1 = 3. count must be above zero. A startIndex that is not a multiple of count is
   * rounded down to the page that contains it.
   */
  @Override
  public List<SurveyPublication> loadBeans(int startIndex, int count)
  {
    // Fetches the page of this batch in the chosen sort, then enriches each one with its citing
    // survey.
    List<SurveyPublication> publications = facade.findPublications(
        getFilter("title"), getFilter("author"), getFilter("code"),
        new PageRequestImpl(startIndex / count + 1, count, createSortProperty(),
            createPagingRequest(startIndex, count).getSortOrder())).getContent();
    // All survey headers are fetched again for every batch and scanned for each publication, so a
    // batch costs publications × surveys comparisons.
    List<SurveyHeader> surveys = facade.findAllSurveyHeaders(context);
    // attach the first survey that cites the publication
    for (SurveyPublication publication : publications)
    {
      for (SurveyHeader survey : surveys)
      {
        // A publication without cite id is cited by no survey, though StringUtils.equals matches
        // two nulls.
        if (StringUtils.isNotEmpty(publication.getCiteId()) && StringUtils.equals(publication.getCiteId(),
            survey.getPublicationCiteId()))
        {
          // Only surveyId and surveyName are set; a publication with no matching survey keeps the
          // values it arrived with.
          publication.setSurveyId(survey.getId());
          publication.setSurveyName(survey.getTitle());
          break;
        }
      }

    }
    return publications;
  }

  /**
   * Only the first sort property id reaches the request, so the controller's default ["author",
   * "year"] sorts by "author". With no sort ids the local stays null, and null is returned.
   */
  @Override
  protected String createSortProperty()
  {
    String sortProperty = null;
    if (ArrayUtils.isNotEmpty(queryDefinition.getSortPropertyIds()))
    {
      return queryDefinition.getSortPropertyIds()[0].toString();
    }
    return sortProperty;
  }

  public int size()
  {
    // A page of size 1 is requested with the same three filters only to read the total element
    // count, which is narrowed to int; the page is also stored in the field.
    page = facade.findPublications(getFilter("title"), getFilter("author"),
        getFilter("code"),
        new PageRequestImpl(1, 1));
    return (int) page.getTotalElements();
  }

  /**
   * Any filter on the property is cast to SimpleStringFilter, so another filter type would throw
   * ClassCastException. With no filter the facade gets an empty string instead of null.
   */
  private String getFilter(String type)
  {
    Container.Filter titleFilter = getFilterForProperty(type);
    if (titleFilter != null)
    {
      return ((SimpleStringFilter) titleFilter).getFilterString();
    }
    return "";
  }


  /**
   * The first filter that applies to the property wins, and later filters on the same property are
   * ignored.
   */
  private Container.Filter getFilterForProperty(String type)
  {
    for (Container.Filter filter : queryDefinition.getFilters())
    {
      if (filter.appliesToProperty(type))
      {
        return filter;
      }
    }
    return null;
  }

}
