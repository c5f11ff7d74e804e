/*
 * Lists survey headers in a table and registers itself as a listener on the model. Whenever the
 * model fires "surveys", propertyChange replaces the table's beans with the model's list, which is
 * how the controller's refresh reaches the screen. Each row gets two generated buttons that pass
 * that row's item to the controller's statistics or index action. A button above the table starts
 * triggers for all surveys.
 */
package de.lordarel.vaadincomponents.admin;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.fields.MTable;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.StringToPersonConverter;

public class AdminSurveysView extends CustomComponent
		implements PropertyChangeListener {
	private AdminSurveysController controller;
	private AdminSurveysModel model;

	private MTable<SurveyHeader> surveyTable;
	private VerticalLayout mainLayout;

	public AdminSurveysView(final AdminSurveysController controller,
			final AdminSurveysModel model) {
		super();
		this.controller = controller;
		this.model = model;
		// Without this registration, setSurveys would never refill the table.
		this.model.addPropertyChangeListener(this);
		mainLayout = new VerticalLayout();

		mainLayout.addComponent(initMainLayout());
		setCompositionRoot(mainLayout);
	}

	private Component initMainLayout() {
		surveyTable = new MTable<SurveyHeader>(SurveyHeader.class);
		surveyTable.addGeneratedColumn("createStatistic",
				(source, itemId, columnId) -> {
					Button button = new Button("Create statistics");
					// The row's item is captured here, so each click acts on the survey of the row
					// it was drawn for.
					Survey survey = (Survey) itemId;
					button.addClickListener(
							clickEvent -> controller.onCreateStatistics(survey));
					return button;
				});
		surveyTable.addGeneratedColumn("index",
				(source, itemId, columnId) -> {
					Button button = new Button("index");
					Survey survey = (Survey) itemId;
					button.addClickListener(
							clickEvent -> controller.onIndex(survey));
					return button;
				});
		// Shows the owner column through StringToPersonConverter.
		surveyTable.setConverter("owner", new StringToPersonConverter());
		// Sets the column order, with the two generated button columns placed last.
		surveyTable.setVisibleColumns("id", "title", "owner", "container",
				"availability", "createStatistic", "index");

		MButton updateAll = new MButton("Update all Surveys",
				event -> controller.onCreateAllStatiscs());
		return new MVerticalLayout(updateAll, surveyTable);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the "surveys" property changes the table; any other name is ignored.
		switch (evt.getPropertyName()) {
		case AdminSurveysModel.PROPERTY_SURVEYS:
			surveyTable.setBeans(model.getSurveys());
			break;
		default:
			break;
		}
	}

}
