/*
 * Puts container surveys before non-containers and treats two surveys of the same kind as equal,
 * so a stable sort such as Collections.sort keeps the original order inside each group.
 */
package org.torvovan.vaadincomponents.surveys.container;

import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;

import java.util.Comparator;

public class SurveyContainerComparator
        implements Comparator<SurveyWithStatistic>
{
    @Override
    public int compare(SurveyWithStatistic o1, SurveyWithStatistic o2)
    {

        if (o1.survey.isContainer() && o2.survey.isContainer())
        {
            return 0;
        } else if (o1.survey.isContainer())
        {
            return -1;
        } else if (o2.survey.isContainer())
        {
            return 1;
        }
        return 0;
    }

}
