package de.lordarel.vaadincomponents.admin;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.List;

public class AdminSurveysModel implements Serializable {
	public static final String PROPERTY_SURVEYS = "surveys";
	private List<SurveyHeader> surveys;

	private final PropertyChangeSupport notifier = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		notifier.addPropertyChangeListener(listener);
	}

	/**
	 * Notifies listeners of "surveys". PropertyChangeSupport sends no event when the old and new
	 * values are equal and non-null, so setting an equal list does not refresh the view.
	 */
	public void setSurveys(List<SurveyHeader> surveys) {
		List<SurveyHeader> oldValue = this.surveys;
		this.surveys = surveys;
		notifier.firePropertyChange(PROPERTY_SURVEYS, oldValue, surveys);
	}

	public List<SurveyHeader> getSurveys() {
		return surveys;
	}

}
