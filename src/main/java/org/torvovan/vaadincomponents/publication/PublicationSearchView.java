/*
 * Lays out the publication search page from top to bottom: an empty search row, a fixed export
 * download link, the publication table and the table's own controls. Only the widgets are built
 * here; PublicationSearchController fills and configures the table through getPublicationTable.
 */
package org.torvovan.vaadincomponents.publication;

import com.vaadin.data.util.IndexedContainer;
import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Link;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import org.vaadin.viritin.layouts.MHorizontalLayout;

@SuppressWarnings("serial")
public class PublicationSearchView extends CustomComponent
{

  private LordaRelTable<IndexedContainer> publicationTable;
  private HorizontalLayout surveyTableControlls;
  private Link downloadLink;

  public PublicationSearchView()
  {
    VerticalLayout layout = new VerticalLayout();
    // The link points at a fixed external export address and does not follow the table's filters.
    downloadLink = new Link("Download TVREFENC",
        new ExternalResource("http://exports.example/api/publications/export/lordarel"));

    MHorizontalLayout searchLayout = new MHorizontalLayout();
    searchLayout.setDefaultComponentAlignment(Alignment.BOTTOM_LEFT);

    layout.addComponent(searchLayout);

    publicationTable = new LordaRelTable<IndexedContainer>(
        Messages.getString("PublicationSearchView.tableTitle"));
    layout.addComponent(downloadLink);
    layout.addComponent(publicationTable);

    // The controls come from the table itself and are placed directly below it.
    surveyTableControlls = publicationTable.createControls();
    layout.addComponent(surveyTableControlls);
    layout.setMargin(true);
    layout.setSpacing(true);
    setCompositionRoot(layout);
  }

  public Link getDownloadLink()
  {
    return downloadLink;
  }

  public LordaRelTable<IndexedContainer> getPublicationTable()
  {
    return publicationTable;
  }
}
