/*
 * Serializable single-method callback that fires after a new survey has been persisted.
 */
package org.torvovan.vaadincomponents.surveys;

import java.io.Serializable;

@FunctionalInterface
public interface NewSurveyPersistedListener extends Serializable {

    void onNewSurveyPersisted();
}
