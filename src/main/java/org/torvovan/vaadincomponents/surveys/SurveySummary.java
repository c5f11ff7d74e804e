/*
 * Renders one survey as a horizontal row: the escaped title, the sample count, the owner's name
 * when there is one, an availability indicator and a Details link button. setValue builds a fresh
 * layout on each call and installs it as the composition root, so a second call replaces the whole
 * row. The no-argument constructor shows nothing until setValue runs. Clicking Details asks the
 * refresh callback to navigate to the detail view for the survey's id.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.lordarel.vaadincomponents.navigation.SurveyDatailNavigationEvent;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.torvovan.components.AvailabilityInfo;
import org.torvovan.components.RefreshCallback;

public class SurveySummary extends CustomComponent
{
    private Label subSurveyLabel;
    private Label numberOfPlots;
    private AvailabilityInfo availabilityInfo;
    private Label owner;
    private Button detailButton;
    private RefreshCallback callback;

    public SurveySummary(SurveyHeader survey, SurveyStatistic statistic,
            RefreshCallback callback)
    {
        setValue(survey, statistic, callback);
        setStyleName("survey-summary");
        setSizeFull();
    }

    /**
     * Survey and statistic must be non-null. Each field is reassigned to a newly built component,
     * so references from an earlier call point to components that are no longer shown.
     */
    public void setValue(SurveyHeader survey, SurveyStatistic statistic,
            RefreshCallback callback)
    {
        this.callback = callback;
        HorizontalLayout layout = new HorizontalLayout();
        numberOfPlots = new Label("Aufnahmen: "
                + String.valueOf(statistic.getSampleCount()));
        numberOfPlots.setStyleName("survey-plots");
        availabilityInfo = new AvailabilityInfo(null);
        availabilityInfo.setDirection("h");
        availabilityInfo.setValue(survey.getAvailability());

        // The owner label is built only here and is added below under the same check, so a survey
        // without an owner has no owner slot in the row.
        if (survey.getOwner() != null)
        {
            owner =
                    new Label("Betreuer: " + survey.getOwner().getFirstName()
                            + " " + survey.getOwner().getLastName());
            owner.setStyleName("survey-owner");
        }

        detailButton = new Button();
        detailButton.setStyleName("link");
        detailButton.addStyleName("survey-detail-link");
        detailButton.setCaption("Details");
        detailButton.addStyleName("survey-detail-survey");
        // The intersection cast makes the lambda serializable, as Vaadin session state requires.
        // The click navigates with a null source to the id of the survey captured here.
        detailButton.addClickListener(
                (Button.ClickListener & Serializable) clickEvent -> callback
                        .navigate(null, new SurveyDatailNavigationEvent(
                                survey.getId())));
        // The title is HTML-escaped because the label renders HTML below, so a character such as <
        // in a title is shown literally instead of being read as markup.
        subSurveyLabel =
                new Label(StringEscapeUtils.escapeHtml4(survey.getTitle()));
        subSurveyLabel.setImmediate(true);
        subSurveyLabel.setVisible(true);
        subSurveyLabel.setContentMode(ContentMode.HTML);
        subSurveyLabel.addStyleName("heading");
        subSurveyLabel.addStyleName("sub-survey-title");
        layout.addComponent(subSurveyLabel);
        layout.addComponent(numberOfPlots);
        if (survey.getOwner() != null)
        {
            layout.addComponent(owner);
        }
        layout.addComponent(availabilityInfo);
        layout.addComponent(detailButton);
        layout.setSizeFull();

        setCompositionRoot(layout);
    }

    public SurveySummary()
    {
        setStyleName("survey-summary");
    }
}
