/*
 * Offers an in-memory search over a publication list supplied by the caller. Typing author or
 * title text and pressing search rebuilds the grid from the matching entries, and selecting a row
 * hands it to the PublicationCallback and closes the window. No backend is queried:
 * allPublications holds the caller's list, and publications holds the current matches, which every
 * search clears and refills. The grid stays empty until the first search, and its height follows
 * the number of rows, with a minimum of one.
 */
package org.torvovan.vaadincomponents.publication;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.event.SelectionEvent;
import com.vaadin.shared.ui.grid.HeightMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("serial")
public class PublicationSearchWindow extends Window
{

  private TextField author;
  private TextField title;
  private Button searchButton;
  private PublicationCallback selectionCallback;
  private Grid resultGrid;

  /**
   * Holds the current matches shown in the grid; each search reuses and refills this list instead
   * of replacing it.
   */
  private List<SurveyPublication> publications = new ArrayList<SurveyPublication>();
  private List<SurveyPublication> allPublications = new ArrayList<SurveyPublication>();
  private ComboBox dataCallback;

  public PublicationSearchWindow(List<SurveyPublication> publications,
      ComboBox dataCallback, PublicationCallback formCallback)
  {
    setCaption(Messages.getString("General.selectPublication"));
    // The caller's list is kept by reference, so changes the caller makes later show up in the
    // next search.
    this.allPublications = publications;
    this.dataCallback = dataCallback;
    this.selectionCallback = formCallback;
    author = new TextField(Messages.getString("Publication.author"));
    title = new TextField(Messages.getString("Publication.title"));
    searchButton = new Button(Messages.getString("General.search"),
        (Button.ClickListener & Serializable) this::search);
    resultGrid = new Grid();
    resultGrid.setContainerDataSource(
        new BeanItemContainer<SurveyPublication>(SurveyPublication.class));
    resultGrid.removeAllColumns();
    resultGrid.addColumn("author");
    resultGrid.addColumn("title");
    resultGrid.addColumn("year");
    resultGrid.setImmediate(true);
    resultGrid.setSelectionMode(Grid.SelectionMode.SINGLE);
    resultGrid.getColumn("title").setMinimumWidth(400);
    resultGrid.getColumn("author").setMinimumWidth(100);
    resultGrid.getColumn("year").setWidth(80);
    resultGrid.setColumnOrder("author", "title", "year");

    resultGrid.setWidth("800px");
    resultGrid.getColumn("title").setConverter(new LimitedStringConverter(80));

    // Every selection event calls selectPublication. An event that leaves no row selected makes
    // getSelectedRow return null, and that null is passed on.
    resultGrid.addSelectionListener(
        (SelectionEvent.SelectionListener & Serializable) this::selectPublication);
    resultGrid.setHeightMode(HeightMode.ROW);
    // The constructor parameter shadows the field here, so the initial height follows the size of
    // the caller's full list, at least one row, even though the grid has no rows yet.
    resultGrid
        .setHeightByRows(publications.size() > 0 ? publications.size() : 1);
    VerticalLayout mainLayout = new VerticalLayout();
    mainLayout.setMargin(true);

    setSizeFull();
    center();
    setWidth("50%");
    setHeight("80%");

    HorizontalLayout input = new HorizontalLayout();
    input.setSpacing(true);
    input.addComponent(author);
    input.addComponent(title);
    mainLayout.addComponent(input);
    mainLayout.addComponent(searchButton);
    mainLayout.addComponent(resultGrid);

    setContent(mainLayout);
  }

  private void selectPublication(SelectionEvent e)
  {
    selectionCallback.selectPublication(
        (SurveyPublication) resultGrid.getSelectedRow());
    // Closing right after the callback ends this search, so another choice needs a new window.
    close();
  }

  private void search(Button.ClickEvent event)
  {
    // Clearing first drops the previous search's matches before the filter runs again.
    publications.clear();
    String authorString = author.getValue();
    String titleString = title.getValue();
    // keep publications matching every non-blank search field
    for (SurveyPublication publication : allPublications)
    {
      // A publication starts as a match, and each non-blank field can only drop it. With author
      // "smi" and title "flora", Smith / "Baltic Flora" is kept and Smith / "Mosses" is dropped by
      // the title check. With both fields blank, every publication is kept.
      SurveyPublication foundPublication = publication;
      if (StringUtils.isNotBlank(authorString))
      {
        foundPublication = null;
        // Matching is a case-insensitive substring test, and a null author or title never matches
        // a non-blank search text.
        if (StringUtils.containsIgnoreCase(publication.getAuthor(),
            authorString))
        {
          foundPublication = publication;
        }
      }
      if (foundPublication != null && StringUtils.isNotBlank(titleString))
      {
        if (StringUtils.containsIgnoreCase(publication.getTitle(),
            titleString))
        {
          foundPublication = publication;
        }
        else
        {
          foundPublication = null;
        }
      }

      if (foundPublication != null)
      {
        publications.add(foundPublication);
      }
    }
    // A new container wraps the refilled list, so the grid shows exactly the current matches.
    resultGrid.setContainerDataSource(
        new BeanItemContainer<SurveyPublication>(SurveyPublication.class,
            publications));
    // An empty result still keeps one row of height.
    resultGrid
        .setHeightByRows(publications.size() > 0 ? publications.size() : 1);
  }
}
