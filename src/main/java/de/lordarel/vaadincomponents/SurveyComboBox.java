package de.lordarel.vaadincomponents;

import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;

import java.util.Collection;
import java.util.Comparator;

import de.lordarel.portal.PortalUI;

/**
 * Chooses one of the portal's surveys that hold plots (no folders), by title.
 */
public class SurveyComboBox extends ComboBox {

	public SurveyComboBox(FloraDbContext context) {
		setImmediate(true);
		FloradbFacade facade = PortalUI.getBean(FloradbFacade.class);
		// the portal's surveys as they are now, with those stored since the session began
		Collection<Integer> surveyIds = facade.findChildSurveyIds(context.getPortalTopSurveyId());
		facade.findAllSurveyHeaders(context).stream()
				.filter(survey -> surveyIds.contains(survey.getId()) && !survey.isContainer())
				.sorted(Comparator.comparing(SurveyHeader::getTitle)).forEach(survey -> {
					addItem(survey);
					setItemCaption(survey, survey.getTitle());
				});
	}

	@Override
	public Survey getValue() {
		return (Survey) super.getValue();
	}
}
