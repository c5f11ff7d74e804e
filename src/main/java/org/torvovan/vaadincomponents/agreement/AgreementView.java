/*
 * Shows a label above an agree button. The label starts empty, and callers fill it and react to
 * the button through the two getters, since the view adds no listener of its own.
 */
package org.torvovan.vaadincomponents.agreement;

import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

/**
 * The terms of use and the button to agree to them.
 */
public class AgreementView extends CustomComponent {

	private final Label label = new Label();
	private final Button agreeButton = new Button(Messages.getString("AgreementView.agree"));

	public AgreementView() {
		VerticalLayout mainLayout = new VerticalLayout(label, agreeButton);
		mainLayout.setSpacing(true);
		setCompositionRoot(mainLayout);
	}

	public Button getAgreeButton() {
		return agreeButton;
	}

	public Label getLabel() {
		return label;
	}
}
