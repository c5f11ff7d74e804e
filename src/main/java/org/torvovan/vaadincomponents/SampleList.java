/*
 * Shows samples in a Vaadin table with manual paging controls below it: a previous button, a page
 * number label and a next button. Each row holds a sample's UUID text and its occurrence count,
 * with the Sample object as item id. setSamples and init both rebuild all rows and return to page
 * one. The buttons shift the table's first visible row by pageLength and update the label.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Sample;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class SampleList extends CustomComponent {

  /**
   * Rows per page, also passed to Table.setPageLength.
   */
  private int pageLength = 20;
  /**
   * Index of the first visible row. It stays equal to (pageNumber - 1) * pageLength, e.g. page 3
   * starts at row 40.
   */
  private int currentIndex = 0;
  private int pageNumber = 1;

  private List<Sample> samples = new ArrayList<>();
  private Table sampleTable;
  private VerticalLayout mainLayout;
  private HorizontalLayout pagingLayout;
  private Button prevButton;
  private Button nextButton;
  private Label pageNumberLabel;

  public SampleList() {

    // The table must exist before mainLayout adds it.
    initTable();

    mainLayout = new VerticalLayout();
    mainLayout.addComponent(sampleTable);
    setCompositionRoot(mainLayout);

    pagingLayout = new HorizontalLayout();
    pagingLayout.setSpacing(true);

    prevButton = new Button("<");
    pagingLayout.addComponent(prevButton);

    pageNumberLabel = new Label(String.valueOf(pageNumber));
    pageNumberLabel.setImmediate(true);
    pagingLayout.addComponent(pageNumberLabel);

    nextButton = new Button(">");
    pagingLayout.addComponent(nextButton);

    mainLayout.addComponent(pagingLayout);

    prevButton.addClickListener(new Button.ClickListener() {

      @Override
      public void buttonClick(Button.ClickEvent event) {
        // Page one is the lower bound, so currentIndex never drops below zero.
        if (pageNumber > 1) {
          pageNumber--;
          currentIndex = currentIndex - pageLength;
          sampleTable.setCurrentPageFirstItemIndex(currentIndex);
          pageNumberLabel.setValue(String.valueOf(pageNumber));
        }
      }
    });

    nextButton.addClickListener(new Button.ClickListener() {

      @Override
      public void buttonClick(Button.ClickEvent event) {
        // Stops at the last page so the first item index never passes the rows.
        if (currentIndex + pageLength < sampleTable.size()) {
          pageNumber++;
          currentIndex = currentIndex + pageLength;
          sampleTable.setCurrentPageFirstItemIndex(currentIndex);
          pageNumberLabel.setValue(String.valueOf(pageNumber));
        }
      }
    });

  }

  public void setSamples(List<Sample> samples) {
    this.samples = samples;
    renderList();
  }

  public void init(List<Sample> samples) {
    this.samples = samples;
    renderList();
  }

  private void initTable() {
    sampleTable = new Table();
    sampleTable.setImmediate(true);
    // The column ids are Messages strings, and the Object[] in renderList fills the columns in
    // this order.
    sampleTable.addContainerProperty(Messages.getString("SampleView.sampleUuid"), String.class, null);
    sampleTable.addContainerProperty(Messages.getString("SampleList.taxaCount"), Integer.class, null);
  }

  /**
   * Rebuilds all rows from samples and shows the first page again.
   */
  private void renderList() {
    currentIndex = 0;
    pageNumber = 1;
    // pageNumberLabel already exists here, because the constructor creates it before any method
    // can be called.
    pageNumberLabel.setValue(String.valueOf(pageNumber));
    sampleTable.removeAllItems();
    for (Sample sample : samples) {
      // Occurrences are counted at render time, so later changes to a sample show only after the
      // next setSamples or init.
      sampleTable.addItem(new Object[] { sample.getUuid().toString(), sample.getOccurrences().size() }, sample);
    }
    sampleTable.setPageLength(pageLength);
    sampleTable.setCurrentPageFirstItemIndex(currentIndex);
  }
}
