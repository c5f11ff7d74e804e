/*
 * Holds a single button that asks the controller to update the dumps and then shows a tray
 * notification.
 */
package de.lordarel.vaadincomponents.admin;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;

public class AdminVariosView extends CustomComponent {

	private VerticalLayout mainLayout;
	private AdminVariosController controller;

	public AdminVariosView(AdminVariosController controller) {
		super();
		this.controller = controller;
		mainLayout = new VerticalLayout();
		mainLayout.addComponent(initMainLayout());
		setCompositionRoot(mainLayout);
	}

	private Component initMainLayout() {
		VerticalLayout layout = new VerticalLayout();

		Button updateDumpsButton = new Button("Update dumps", clickEvent -> {
			controller.updateDumps();
			// The notice appears only after updateDumps returns; if that call throws, no notice is
			// shown.
			Notification.show("Start updating", Notification.Type.TRAY_NOTIFICATION);
		});
		layout.addComponent(updateDumpsButton);
		return layout;
	}

}
