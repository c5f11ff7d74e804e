/*
 * Declares a statistic view controller whose concrete view class can be replaced at runtime.
 */
package de.lordarel.vaadincomponents.statistic;

import java.io.Serializable;

import org.torvovan.vaadincomponents.VaadinController;

public interface PortalStatisticController extends VaadinController<PortalStatisticView>, Serializable {

	void setViewClass(Class<? extends PortalStatisticView> viewClass);
}
