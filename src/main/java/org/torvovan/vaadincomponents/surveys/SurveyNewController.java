/*
 * Creates a new container survey from a title entered in SurveyNewView. The survey is owned by the
 * current user, placed under the data-entry survey and saved through the parent controller's
 * facade, and the registered listener is then notified. The controller and its view are linked to
 * each other in the constructor.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;

import java.io.Serializable;

import org.apache.commons.lang3.Validate;
import org.torvovan.vaadincomponents.VaadinController;

public class SurveyNewController implements Serializable{
	
	
	private VaadinController<? extends Component> parentController;
	private SurveyNewView view=new SurveyNewView();
	private NewSurveyPersistedListener newSurveyPersistedListener;

	public SurveyNewController(VaadinController<? extends Component> parentController){
		Validate.notNull(parentController, "The parentController may not be null.", new Object[0]);
		this.parentController = parentController;
		view.setSurveyNewController(this);
	}

	public void onCreateNewSurvey(String surveyTitle) {
		
		// The new survey gets id 0 and FREE availability and is marked as a container.
		Survey survey=new Survey(0,surveyTitle,SurveyHeader.Availability.FREE);
		// This requires a logged-in user, because the owner is read from the context's user.
		survey.setOwner(parentController.getContext().getUser().getPerson());
		survey.setParentId(parentController.getContext().getDataEntrySurveyId());
		survey.setContainer(true);
		
		parentController.getFloradbFacade().saveOrUpdate(survey);		
		// The listener is called on every save, so setNewSurveyPersistedListener must have been
		// called before the first create.
		newSurveyPersistedListener.onNewSurveyPersisted();
	}

	public SurveyNewView getView() {
		return view;
	}
	

	public void setNewSurveyPersistedListener(NewSurveyPersistedListener newSurveyPersistedListener) {
		this.newSurveyPersistedListener = newSurveyPersistedListener;
	}
}
