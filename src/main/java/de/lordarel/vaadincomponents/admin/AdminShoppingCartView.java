/*
 * A blank vertical layout that the controller fills once, through initMainLayout, with the
 * embedded component.
 */
package de.lordarel.vaadincomponents.admin;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

public class AdminShoppingCartView extends CustomComponent {

	private VerticalLayout mainLayout;

	public AdminShoppingCartView() {
		super();
		mainLayout = new VerticalLayout();

		setCompositionRoot(mainLayout);
	}

	void initMainLayout(Component component) {
		mainLayout.addComponent(component);
	}

}
