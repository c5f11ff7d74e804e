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
	 * Notifies listeners of "surveys", also for a list equal to the old one (surveys are equal by
	 * id, so a changed title would not count).
	 */
	public void setSurveys(List<SurveyHeader> surveys) {
		this.surveys = surveys;
		notifier.firePropertyChange(PROPERTY_SURVEYS, null, surveys);
	}

	public List<SurveyHeader> getSurveys() {
		return surveys;
	}

}
