/*
 * Sets up the publication search page. It binds the view's table to a lazy container whose rows
 * come from PublicationQuery through PublicationQueryFactory, using the facade and context from
 * the base controller. The filter prompts and visible filter ids use the property names author,
 * title and code, which are the same keys PublicationQuery reads its filter strings from, so
 * renaming either side breaks filtering. The surveyId column is replaced by a generated cell that
 * turns the surveyId and surveyName set in loadBeans into a link to that survey's details. The
 * factory and container are created only in initView, so the table has no data source until it
 * runs.
 */
package org.torvovan.vaadincomponents.publication;

import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.navigation.SurveyDatailNavigationEvent;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.Serializable;

import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;
import org.torvovan.components.IntegerConverter;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class PublicationSearchController
    extends VaadinControllerImpl<PublicationSearchView>
{
  /**
   * The view exists from construction, so getView returns it even before initView has configured
   * its table.
   */
  private PublicationSearchView view = new PublicationSearchView();
  private PublicationQueryFactory publicationQueryFactory;

  @Override
  public PublicationSearchView getView()
  {
    return view;
  }

  @Override
  protected void initView()
  {
    publicationQueryFactory = new PublicationQueryFactory(getFloradbFacade(),
        getContext());
    LordaRelTable<IndexedContainer> table = view.getPublicationTable();
    table.setStyleName("verticalaligntable");
    // Batches hold 50 rows, so loadBeans receives count 50 with startIndex 0, 50 and 100 for pages
    // 1, 2 and 3.
    LazyQueryDefinition definition = new LazyQueryDefinition(true, 50,
        null);
    // The default order is author, then year; PublicationQuery forwards only the first of these as
    // the sort property.
    definition.setSortPropertyIds(new String[] { "author", "year" });
    TypedLazyQueryContainer<SurveyPublication> publicationContainer = new TypedLazyQueryContainer<SurveyPublication>(
        SurveyPublication.class, definition, publicationQueryFactory);
    table.setFilterPrompt("author", Messages.getString("Publication.author"));
    table.setFilterPrompt("title", Messages.getString("Publication.title"));
    table.setFilterPrompt("code",
        Messages.getString("PublicationSearchView.turbovegId"));
    table.setVisibleFilterIds("author", "title", "code");
    table.setColumnHeader("author",
        Messages.getString("Publication.author"));
    table.setColumnHeader("surveyId", Messages.getString("Caption.project"));
    table.setColumnHeader("year", Messages.getString("Publication.year"));
    table.setColumnHeader("title", Messages.getString("Publication.title"));
    table.setColumnHeader("code",
        Messages.getString("PublicationSearchView.turbovegId"));
    // The container is attached before the visible columns and the generated column are set,
    // because those calls refer to its property ids.
    table.setContainerDataSource(publicationContainer);
    table.setVisibleColumns(
        new Object[]
        { "author", "year",
            "title", "code", "surveyId" });
    table.setWidth("100%");
    table.setColumnWidth("title", 300);
    table.setColumnWidth("author", 150);
    // survey column shows a link to the citing survey, if any
    table.addGeneratedColumn("surveyId", new CustomTable.ColumnGenerator()
    {

      @Override
      public Object generateCell(CustomTable source, Object itemId,
          Object columnId)
      {
        // The comparison unboxes surveyId, so it must not be null. An id of 0 or below produces an
        // empty label instead of a link.
        final Integer surveyId = (Integer) source.getItem(itemId)
            .getItemProperty("surveyId").getValue();
        String surveyName = (String) source.getItem(itemId)
            .getItemProperty("surveyName").getValue();
        if (surveyId > 0)
        {
          Button linkToParentProject = new Button();
          linkToParentProject.setCaption(surveyName);
          linkToParentProject.setStyleName("link");
          linkToParentProject
              .addClickListener((Button.ClickListener & Serializable) clickEvent -> {
                // Each button captures its own row's surveyId and navigates through the base
                // controller's refresh callback with a survey detail event for that id.
                getRefreshCallback().navigate(null,
                    new SurveyDatailNavigationEvent(surveyId));
              });
          return linkToParentProject;
        }
        return new Label("");
      }
    });
    // Year values are displayed through an IntegerConverter.
    table.setConverter("year", new IntegerConverter());
    table.setImmediate(true);
    table.setFilterBarVisible(true);
    table.setStyleName("verticalaligntable");
  }

  @Override
  protected void refreshView(boolean fromNavigationEvent)
  {
  }
}
