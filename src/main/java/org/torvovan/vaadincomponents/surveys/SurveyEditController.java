/*
 * Controls the survey edit view. initView wires the cancel button to return to the survey list and
 * fills the owner combo box with all persons. refreshView loads the survey named by the first URI
 * path parameter into the view. saveSurvey copies the view's deputy custodians and publication
 * into that survey, saves it through floradbFacade and returns to the list, so it relies on
 * refreshView having loaded survey first.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.torvovan.vaadincomponents.ContainerUtils;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class SurveyEditController extends VaadinControllerImpl<SurveyEditView> {

	private static final Logger LOGGER = Logger
			.getLogger(SurveyEditController.class);
	private SurveyEditView view = new SurveyEditView();
	private Survey survey;

	public void saveSurvey() {
		// Deputies are replaced wholesale, so anyone removed in the view disappears from the
		// survey.
		survey.getDeputyCustodians().clear();
		survey.getDeputyCustodians().addAll(
				view.getSurveyMultiPersonSelectController().getValue());
		survey.setPublication((SurveyPublication) view.getPublicaionCombobox()
				.getValue());
		floradbFacade.saveOrUpdate(survey);

		getRefreshCallback().navigate(this, NavigationEvent.SURVEYS);
	}

	@Override
	public SurveyEditView getView() {
		return view;
	}

	@Override
	protected void initView() {
		view.init(this);

		Button.ClickListener cancelListener = (Button.ClickListener & Serializable) listener
				-> getRefreshCallback().navigate(SurveyEditController.this, NavigationEvent.SURVEYS);
		view.getOkButtonBar().getCancel().addClickListener(cancelListener);

		ComboBox owner = view.getOwner();
		owner.setImmediate(true);
		owner.setContainerDataSource(ContainerUtils
				.createPersonContainer(floradbFacade.findAllPersons()));
		owner.setItemCaptionPropertyId("caption");
		owner.setNullSelectionAllowed(false);
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		try {
			// Any failure, such as a non-numeric id or a failed load, lands in the catch and sends
			// the user back to the survey list.
			int surveyId = Integer.valueOf(getUriParams().getPathParameter(0));
			survey = floradbFacade.loadSurvey(surveyId, DataShareOption.NONE);
			view.setSurvey(survey);
			if (survey.getPublication() != null) {
				view.getPublicaionCombobox().preselectByCiteId(
					survey.getPublication().getCiteId());
			}
		} catch (Exception e) {
			String message = "Error parsing survey id, navigate to survey list. "
					+ getUriParams().getPathParameter(0);
			// The stack trace is logged either way: at debug level when that is enabled, and at
			// info otherwise.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(message, e);
			} else {
				LOGGER.info(message, e);
			}

			getRefreshCallback().navigate(this, NavigationEvent.SURVEYS);
		}
	}

}
