/*
 * Shows a survey statistic in a form of four read-only label fields: sample count, occurrence
 * count, and earliest and latest sample date. The statistic is bound to the fields by Viritin's
 * BeanBinder, while captions and date formatting are set from the locale on attach and on every
 * locale change.
 */
package de.lordarel.vaadincomponents.statistic;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;

import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.caption.DateCaptionGenerator;

import java.time.LocalDate;
import java.util.Locale;

import org.vaadin.viritin.BeanBinder;
import org.vaadin.viritin.fields.LabelField;
import org.vaadin.viritin.layouts.MFormLayout;

public class PortalStatisticViewImplLordaRel extends CustomComponent implements PortalStatisticView {

	private LabelField<Integer> sampleCount = new LabelField<Integer>(Integer.class);

	private LabelField<Integer> occurrenceCount = new LabelField<Integer>(Integer.class);

	private LabelField<LocalDate> earliestSample = new LabelField<LocalDate>(LocalDate.class);

	private LabelField<LocalDate> latestSample = new LabelField<LocalDate>(LocalDate.class);

	public PortalStatisticViewImplLordaRel() {
		setCompositionRoot(new MFormLayout(new Component[] { sampleCount, occurrenceCount, earliestSample, latestSample }));
	}

	@Override
	public void setSurveyStatistic(SurveyStatistic surveyStatistic) {
		// BeanBinder matches bean properties to this component's fields by name, so these field
		// names must stay equal to the statistic's property names.
		BeanBinder.bind(surveyStatistic, this);
	}

	@Override
	public void attach() {
		super.attach();
		updateStrings(getLocale());
	}

	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		updateStrings(locale);
	}

	private void updateStrings(Locale locale) {
		// Until attach or setLocale runs, the fields have no captions and the date fields no
		// locale-aware caption generator.
		earliestSample.setCaptionGenerator(new DateCaptionGenerator(locale));
		earliestSample.setCaption(Messages.getString("Survey.oldestPlot", locale));
		latestSample.setCaptionGenerator(new DateCaptionGenerator(locale));
		latestSample.setCaption(Messages.getString("Survey.recentPlot", locale));
		sampleCount.setCaption(Messages.getString("Survey.numberOfPlots", locale));
		occurrenceCount.setCaption(Messages.getString("Survey.numberOfOccurrences", locale));
	}

}
