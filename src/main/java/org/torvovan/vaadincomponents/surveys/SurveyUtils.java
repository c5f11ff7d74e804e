/*
 * Declares a public class with no fields or methods.
 */
package org.torvovan.vaadincomponents.surveys;

public class SurveyUtils
{
}
