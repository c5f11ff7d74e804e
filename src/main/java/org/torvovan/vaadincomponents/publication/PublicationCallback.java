/*
 * Hands a chosen SurveyPublication back to the caller; Serializable so UI components can hold it.
 */
package org.torvovan.vaadincomponents.publication;

import de.unigreifswald.botanik.floradb.types.SurveyPublication;

import java.io.Serializable;

public interface PublicationCallback extends Serializable
{
  void selectPublication(SurveyPublication surveyPublication);
}
