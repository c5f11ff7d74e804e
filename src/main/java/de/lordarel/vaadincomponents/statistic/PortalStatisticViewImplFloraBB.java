/*
 * Shows a survey statistic as one localized label text built from the sample and occurrence counts
 * and the earliest and latest sample dates.
 */
package de.lordarel.vaadincomponents.statistic;

import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.lordarel.commons.datetime.DateTimeHelper;
import de.lordarel.vaadincomponents.Messages;

import java.util.Locale;

public class PortalStatisticViewImplFloraBB extends Label implements PortalStatisticView {

	private SurveyStatistic surveyStatistic = SurveyStatistic.NO_STATS;

	public PortalStatisticViewImplFloraBB() {
	}

	@Override
	public void setSurveyStatistic(SurveyStatistic surveyStatistic) {
		this.surveyStatistic = surveyStatistic;
		// While detached, only the statistic is stored; attach renders it later, so the text
		// reflects the last statistic set.
		if (isAttached()) {
			updateStrings(getLocale());
		}
	}

	@Override
	public void attach() {
		super.attach();
		updateStrings(getLocale());
	}

	private void updateStrings(Locale locale) {
		// Dates are converted from LocalDate to Date before being passed as message arguments.
		super.setValue(Messages.getString("PortalStatistic.florabb.message", locale, surveyStatistic.getSampleCount(),
				surveyStatistic.getOccurrenceCount(), DateTimeHelper.convertLocalDateToDate(surveyStatistic.getEarliestSample()), DateTimeHelper.convertLocalDateToDate(surveyStatistic.getLatestSample())));

	}

	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		updateStrings(locale);
	}

}
