/*
 * Lays out the request screen: a caption label, the shopping cart table and its control bar
 * stacked on the left, with the clearing form to their right. The table is only sized here.
 * RequestController sets its container, columns and listeners, and reaches the table and the form
 * through the getters.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.util.Locale;

public class RequestView extends CustomComponent {
	private VerticalLayout mainLayout;

	private LordaRelTable<TypedLazyQueryContainer<DataOwnerShoppingCart>> shoppingCartTable;
	private ClearingForm clearingForm;

	private Label requestlLabel;
	private HorizontalLayout shoppingCartTableControlls;

	public RequestView(RequestController controller) {
		// Created before buildMainLayout, which places the form beside the table.
		clearingForm = new ClearingForm(controller);
		buildMainLayout();
		setCompositionRoot(mainLayout);
	}

	/**
	 * @return {@link #mainLayout}
	 */
	public VerticalLayout getMainLayout() {
		return mainLayout;
	}

	private VerticalLayout buildMainLayout() {
		mainLayout = new VerticalLayout();
		mainLayout.setImmediate(false);
		// A width or height of "-1px" leaves the size undefined, so the layout and this component
		// grow to fit their content.
		mainLayout.setWidth("-1px");
		mainLayout.setHeight("-1px");
		mainLayout.setMargin(false);
		mainLayout.setSpacing(true);

		setWidth("-1px");
		setHeight("-1px");

		HorizontalLayout hl = new HorizontalLayout();

		VerticalLayout shoppingcartlayout = new VerticalLayout();

		requestlLabel = new Label();
		requestlLabel.setImmediate(false);
		requestlLabel.setWidth("-1px");
		requestlLabel.setHeight("-1px");
		requestlLabel.setValue(Messages.getString("Request.requests", Locale
				.getDefault()));

		shoppingcartlayout.addComponent(requestlLabel);
		// Must run before the table and its controls are added, since it creates both.
		initRequestsTable();
		shoppingcartlayout.addComponent(shoppingCartTable);
		shoppingcartlayout.addComponent(shoppingCartTableControlls);

		hl.addComponent(shoppingcartlayout);
		hl.addComponent(clearingForm);
		mainLayout.addComponent(hl);
		return mainLayout;
	}

	protected void initRequestsTable() {
		shoppingCartTable = new LordaRelTable<TypedLazyQueryContainer<DataOwnerShoppingCart>>();
		shoppingCartTable.setImmediate(true);
		shoppingCartTable.setWidth("400px");
		shoppingCartTable.setHeight("-1px");
		// The control bar comes from the table itself and is placed below it in the layout.
		shoppingCartTableControlls = shoppingCartTable.createControls();
	}

	/**
	 * @return {@link #clearingForm}
	 */
	public ClearingForm getClearingForm() {
		return clearingForm;
	}

	/**
	 * @return {@link #shoppingCartTable}
	 */
	public LordaRelTable<TypedLazyQueryContainer<DataOwnerShoppingCart>> getShoppingCartTable() {
		return shoppingCartTable;
	}

}
