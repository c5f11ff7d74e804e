/*
 * Declares a UI component that displays a survey statistic handed to it.
 */
package de.lordarel.vaadincomponents.statistic;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.types.SurveyStatistic;

public interface PortalStatisticView extends Component {

	void setSurveyStatistic(SurveyStatistic surveyStatistic);

}
