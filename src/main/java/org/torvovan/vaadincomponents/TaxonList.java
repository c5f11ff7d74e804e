/*
 * Shows a list of taxon names in a paged two-column table, each row pairing a name with its own
 * TaxonComboBox bound to the given facade and context. Paging is driven by the component's own "<"
 * and ">" buttons, which move currentIndex in steps of pageLength and keep the page label in step
 * with it. setTaxa or init replaces the list and resets to page one. The constructor must finish
 * before either is called, since the rendering writes to the label it builds.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.List;

import org.torvovan.components.TaxonComboBox;

public class TaxonList extends CustomComponent {

	/**
	 * Rows per page; renderList applies it to the table and both buttons step by it.
	 */
	private int pageLength = 20;
	/**
	 * Index of the first row on the shown page; always pageLength times (pageNumber - 1).
	 */
	private int currentIndex = 0;
	/**
	 * One-based page shown in pageNumberLabel.
	 */
	private int pageNumber = 1;

	private List<String> taxa = new ArrayList<>();
	private Table taxonTable;
	private VerticalLayout mainLayout;

	private HorizontalLayout pagingLayout;
	private Button prevButton;
	private Button nextButton;
	private Label pageNumberLabel;

	public TaxonList() {
		// Must run first so the table exists when it is added to the layout.
		initTable();

		mainLayout = new VerticalLayout();
		mainLayout.addComponent(taxonTable);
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

			public void buttonClick(Button.ClickEvent event) {
				// On page one nothing moves, so currentIndex never goes below zero.
				if (pageNumber > 1) {
					pageNumber--;
					currentIndex = currentIndex - pageLength;
					taxonTable
							.setCurrentPageFirstItemIndex(currentIndex);
					pageNumberLabel.setValue(String.valueOf(pageNumber));
				}
			}
		});

		nextButton.addClickListener(new Button.ClickListener() {

			public void buttonClick(Button.ClickEvent event) {
				// Stops at the last page, so currentIndex never passes the rows.
				if (currentIndex + pageLength < taxonTable.size()) {
					pageNumber++;
					currentIndex = currentIndex + pageLength;
					taxonTable
							.setCurrentPageFirstItemIndex(currentIndex);

					pageNumberLabel.setValue(String.valueOf(pageNumber));
				}
			}
		});

	}

	public void setTaxa(List<String> taxa, FloraDbContext context,
			FloradbFacade floradbFacade) {
		this.taxa = taxa;
		renderList(context, floradbFacade);
	}

	/**
	 * Same effect as setTaxa: stores the list by reference and rebuilds every row.
	 */
	public void init(List<String> taxa, FloraDbContext context,
			FloradbFacade floradbFacade) {
		this.taxa = taxa;
		renderList(context, floradbFacade);
	}

	private void initTable() {
		taxonTable = new Table();
		taxonTable.setImmediate(true);
		taxonTable.addContainerProperty(Messages.getString("Caption.taxon"),
				String.class, null);
		taxonTable.addContainerProperty("", TaxonComboBox.class, null);
	}

	private void renderList(FloraDbContext context, FloradbFacade floradbFacade) {
		// Resets paging before the rows are replaced, so a new list always opens on page one.
		currentIndex = 0;
		pageNumber = 1;
		pageNumberLabel.setValue(String.valueOf(pageNumber));
		taxonTable.removeAllItems();
		for (String taxon : taxa) {
			// Each row gets a new combo box; none is shared between rows.
			TaxonComboBox taxonComboBox = new TaxonComboBox();
			taxonComboBox.setFloradbFacade(floradbFacade);
			taxonComboBox.setContext(context);
			taxonComboBox.setExcludeBlockedSpecies(false);
			taxonComboBox.setMode(TaxonComboBox.Mode.ALL);
			taxonComboBox.setImmediate(true);
			// The taxon string is both the first cell and the row's item id.
			taxonTable.addItem(new Object[] { taxon, taxonComboBox }, taxon);
		}
		taxonTable.setPageLength(pageLength);
		taxonTable.setCurrentPageFirstItemIndex(currentIndex);

	}
}
