/*
 * Lays out one horizontal row with a label, a name field and a primary button. Clicking the button
 * passes the field's current text to SurveyNewController.onCreateNewSurvey. updateStrings fills
 * the label, the input prompt and the button caption for the given locale.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import de.lordarel.vaadincomponents.I18NCustomComponent;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.Locale;

import org.vaadin.viritin.button.PrimaryButton;
import org.vaadin.viritin.layouts.MHorizontalLayout;

public class SurveyNewView extends I18NCustomComponent{
	
	/**
	 * Set by SurveyNewController's constructor; the click listener calls through this reference.
	 */
	private SurveyNewController surveyNewController;
	
	private HorizontalLayout layout=new MHorizontalLayout();
	
	private TextField nameField=new TextField();
	private Label nameLabel=new Label();
	private Button createButton=new PrimaryButton();


	public SurveyNewView(){
		layout.addComponent(nameLabel);
		layout.addComponent(nameField);
		layout.addComponent(createButton);
		layout.setMargin(true);
		this.setCompositionRoot(layout);
		
		// The raw field text, which may be empty, is passed on as the survey title.
		createButton.addClickListener((Button.ClickListener & Serializable)event->{
			surveyNewController.onCreateNewSurvey(nameField.getValue());
		});
		
	}
	
	

	public void setSurveyNewController(SurveyNewController surveyNewController) {
		this.surveyNewController = surveyNewController;
	}

	

	@Override
	public void updateStrings(Locale locale) {
		// The prompt and the label both use the same message key, so they always show identical
		// text.
		nameField.setInputPrompt(Messages.getString("SurveyListView.projectName",locale));
		nameLabel.setValue(Messages.getString("SurveyListView.projectName",locale));
		createButton.setCaption(Messages.getString("SurveyListView.createProject",locale));
	}
	
	
	
	
	/**
	 * equals and hashCode both defer to the superclass, which keeps the two consistent with each
	 * other.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	

}
