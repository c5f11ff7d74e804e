/*
 * Builds a fixed search page layout. It has a tab sheet with three empty tabs for header data,
 * taxon search and location search, and a result panel holding a query summary and two count
 * labels. Below them sits a bar with a shopping cart button and a not-logged-in label. The class
 * adds no listeners of its own; getters hand each part to other code, which fills the tabs, sets
 * the labels and handles the button.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.querysummary.QuerySummaryField;

public class PlotSearchViewNG extends CustomComponent {

	/**
	 * These fields are package-private, so classes in this package can reach the layouts without
	 * the getters.
	 */
	TabSheet tabSheet;

	VerticalLayout mainLayout;
	VerticalLayout headerDataTab;
	VerticalLayout taxonTab;
	VerticalLayout locationTab;
	private Label resultCountLabel;
	private Label surveyResultCountLabel;
	private Button createShoppingCartButton;
	private Label notLoggedInLabel;

	public Label getSurveyResultCountLabel() {
		return surveyResultCountLabel;
	}

	private QuerySummaryField querySummaryField;

	public PlotSearchViewNG() {
		querySummaryField = new QuerySummaryField();

		mainLayout = new VerticalLayout();
		mainLayout.setSpacing(true);

		tabSheet = new TabSheet();

		headerDataTab = new VerticalLayout();

		// Tabs are added in this order, so header data is the first and initially selected tab.
		tabSheet.addTab(headerDataTab, "Stammdaten");

		taxonTab = new VerticalLayout();

		tabSheet.addTab(taxonTab, "Artensuche");
		locationTab = new VerticalLayout();
		tabSheet.addTab(locationTab, "Orts-Suche");

		mainLayout.addComponent(tabSheet);

		Panel background = new Panel();
		mainLayout.addComponent(background);

		VerticalLayout backgroundContent = new VerticalLayout();
		backgroundContent.setSpacing(true);
		backgroundContent.addStyleName("search-result");

		background.setContent(backgroundContent);
		backgroundContent.addComponent(querySummaryField);

		// Label texts come from Messages using the locale getLocale() returns during construction;
		// the not-logged-in label below is looked up without a locale.
		resultCountLabel = new Label(Messages.getString("Search.result", getLocale()));
		backgroundContent.addComponent(resultCountLabel);
		surveyResultCountLabel = new Label(Messages.getString("Search.surveyResult", getLocale()));
		backgroundContent.addComponent(surveyResultCountLabel);
		HorizontalLayout buttonBar = new HorizontalLayout();
		buttonBar.setSpacing(true);
		// createShoppingCartButton
		createShoppingCartButton = new Button();
		createShoppingCartButton.setStyleName("create-shopping-cart");
		createShoppingCartButton.setCaption("Zum Warenkorb hinzufügen");
		createShoppingCartButton.setImmediate(true);
		// In Vaadin a size of -1px means undefined, so the button sizes itself to its caption.
		createShoppingCartButton.setWidth("-1px");
		createShoppingCartButton.setHeight("-1px");
		buttonBar.addComponent(createShoppingCartButton);

		notLoggedInLabel = new Label(Messages.getString("Survey.notLoggedIn"));

		buttonBar.addComponent(notLoggedInLabel);

		mainLayout.addComponent(buttonBar);
		setCompositionRoot(mainLayout);

	}

	public TabSheet getTabSheet() {
		return tabSheet;
	}

	public VerticalLayout getMainLayout() {
		return mainLayout;
	}

	public VerticalLayout getHeaderDataTab() {
		return headerDataTab;
	}

	public VerticalLayout getTaxonTab() {
		return taxonTab;
	}

	public VerticalLayout getLocationTab() {
		return locationTab;
	}

	public Label getResultCountLabel() {
		return resultCountLabel;
	}

	public Button getCreateShoppingCartButton() {
		return createShoppingCartButton;
	}

	public QuerySummaryField getQuerySummaryField() {
		return querySummaryField;
	}

	public Label getNotLoggedInLabel() {
		return notLoggedInLabel;
	}
}
