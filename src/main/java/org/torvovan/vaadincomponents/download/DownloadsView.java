/*
 * Wraps one vertical layout as its root, which the controller clears and fills through the getter.
 */
package org.torvovan.vaadincomponents.download;

import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

public class DownloadsView extends CustomComponent {

	VerticalLayout mainLayout = new VerticalLayout();

	public DownloadsView() {
		setCompositionRoot(mainLayout);
	}

	public VerticalLayout getMainLayout() {
		return mainLayout;
	}


}
