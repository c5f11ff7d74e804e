/*
 * Loads the survey statistic of the portal's top survey and hands it to a view, which starts as
 * the LordaRel implementation and can be replaced by giving another view class.
 */
package de.lordarel.vaadincomponents.statistic;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;

import org.apache.commons.lang.Validate;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class PortalStatisticControllerImpl extends VaadinControllerImpl<PortalStatisticView>
		implements PortalStatisticController {

	private PortalStatisticView view = new PortalStatisticViewImplLordaRel();

	@Override
	public void setViewClass(Class<? extends PortalStatisticView> viewClass) {
		Validate.notNull(viewClass);
		try {
			// Instantiates through the public no-argument constructor; an exception from this or
			// from the following refresh is wrapped in a FloradbException, and callers must fetch
			// the new view again with getView.
			this.view = viewClass.newInstance();
			refresh();
		} catch (Exception e) {
			throw new FloradbException(FloradbError.INTERNAL_ERROR, "Can't create view instance of " + viewClass, e);
		}

	}

	@Override
	public PortalStatisticView getView() {
		return view;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		SurveyStatistic surveyStatistic = getFloradbFacade().loadSurveyStatistic(getContext().getPortalTopSurveyId());
		if (surveyStatistic != null) {
			view.setSurveyStatistic(surveyStatistic);
		}
	}

}
