/*
 * Edits a survey-selection criterion with a combo box. At construction the box is filled with all
 * survey headers the facade finds for the given context. Every pick rebuilds the criterion through
 * build, which wraps the chosen survey, or null, together with the flag true. The value is
 * therefore not null after construction, and isEmpty treats a criterion without a survey as empty.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.lordarel.portal.PortalUI;
import de.lordarel.vaadincomponents.Messages;

import org.torvovan.vaadincomponents.ContainerUtils;

/**
 * Chooses a survey (with the surveys below it); without a choice the criterion has no survey.
 */
@SuppressWarnings("serial")
public class BySurveySelectionCriteriaField extends CriterionField<BySurveySelectionCriterion> {

	private final ComboBox surveyBox = new ComboBox();

	public BySurveySelectionCriteriaField(FloraDbContext context) {
		setCaption(Messages.getString("Criterion.survey"));
		surveyBox.setContainerDataSource(
				ContainerUtils.createSurveyContainer(PortalUI.getBean(FloradbFacade.class).findAllSurveyHeaders(context)));
		surveyBox.setItemCaptionPropertyId("caption");
		surveyBox.setWidth("400px");
		surveyBox.setImmediate(true);
		surveyBox.addValueChangeListener(event -> widgetChanged());
		// Seeds the value with a criterion that holds no survey, so getValue is non-null from the
		// start while isEmpty reports true.
		setValue(build());
	}

	@Override
	protected BySurveySelectionCriterion build() {
		return new BySurveySelectionCriterion((Survey) surveyBox.getValue(), true);
	}

	@Override
	protected void show(BySurveySelectionCriterion criterion) {
		surveyBox.setValue(criterion == null ? null : criterion.getSurveyHeader());
	}

	@Override
	public boolean isEmpty() {
		// CriteriaLine reads this check, so a line whose survey is unset yields null as its
		// criterion.
		return getValue() == null || getValue().getSurveyHeader() == null;
	}

	@Override
	protected Component initContent() {
		return surveyBox;
	}
}
