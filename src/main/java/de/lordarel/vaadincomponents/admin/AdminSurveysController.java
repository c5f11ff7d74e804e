/*
 * Builds its own model and view, with the view listening to the model. On each refresh it loads
 * every survey header for the context's website into the model, and the model's change event
 * refills the view's table. The action methods, called from the view's buttons, start statistics
 * triggers or search indexing and confirm each with a popup.
 */
package de.lordarel.vaadincomponents.admin;

import de.unigreifswald.botanik.floradb.trigger.SearchIndexListener;
import de.unigreifswald.botanik.floradb.trigger.TriggerManager;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Survey;

import java.util.Set;

import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class AdminSurveysController
		extends VaadinControllerImpl<AdminSurveysView> {

	@Autowired
	private TriggerManager triggerManager;
	
	@Autowired
	private SearchIndexListener searchIndexListener;
	
	private AdminSurveysModel model;

	private AdminSurveysView view;

	public AdminSurveysController() {
		super();
		model = new AdminSurveysModel();
		view = new AdminSurveysView(this, model);
	}

	@Override
	public AdminSurveysView getView() {
		return view;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// An offset request from 0 with Integer.MAX_VALUE as its size fetches all headers in one
		// page.
		model.setSurveys(getFloradbFacade().findSurveyHeaders(
				getContext().getIndiciaWebsiteId(), 0, "",
				new OffsetRequestImpl(0, Integer.MAX_VALUE),
				DataShareOption.NONE));
	}

	public void onCreateStatistics(Survey survey) {
		triggerManager.update(survey);
		notifyPopup("Survey trigger created", "Trigger update for survey: " + survey.getTitle() + " with id: " + survey.getId());
	}
	
	public void onIndex(Survey survey) {
		searchIndexListener.saveOrUpdate(survey);
		
		notifyPopup("Update index", "Indexing survey " + survey.getId() + " - " + survey.getTitle() + " is triggered.");
	}

	public void onCreateAllStatiscs() {
		Set<Integer> surveyIds = getContext().getSurveyIds();
		// Each trigger gets a Survey built from the id alone; the other two constructor arguments
		// are null.
		surveyIds.forEach(id -> triggerManager.update(new Survey(id, null, null)));
		// The popup count comes from the context's id set, not from the headers shown in the
		// table.
		notifyPopup("Survey triggers created", "Trigger update for all " + surveyIds.size() + " surveys.");
	}

}
