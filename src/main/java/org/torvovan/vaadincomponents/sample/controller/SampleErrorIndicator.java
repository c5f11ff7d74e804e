/*
 * Maps bean validation violations on a sample to the SampleView widget to mark and to a readable
 * message. A property path is either a top-level name such as "survey" or an occurrence path such
 * as "occurrences[2].determiner". The two helpers split an occurrence path into index and
 * property; the index picks a tab of the occurrences tab sheet or a title from occurrenceTitles.
 */
package org.torvovan.vaadincomponents.sample.controller;

import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Component;

import de.lordarel.vaadincomponents.Messages;

import java.lang.annotation.Annotation;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.validation.ConstraintViolation;
import javax.validation.constraints.NotNull;

import org.apache.log4j.Logger;
import org.hibernate.validator.constraints.NotEmpty;
import org.torvovan.vaadincomponents.ErrorIndicator;
import org.torvovan.vaadincomponents.sample.view.OccurrenceView;
import org.torvovan.vaadincomponents.sample.view.SampleView;

public class SampleErrorIndicator extends ErrorIndicator<SampleView>
{
	private static final Logger LOGGER = Logger
			.getLogger(SampleErrorIndicator.class);

	@Override
	protected AbstractComponent getErrorComponent(SampleView view,
			ConstraintViolation error)
	{

		String propertyPath = error.getPropertyPath().toString();
		// Top-level paths matched here return at once; any other path leaves the switch and is
		// tried as an occurrence path.
		switch(propertyPath)
		{
		case "survey":
			return view.getSurveyComboBox();
		case "position":
			return view.getPositionFIeld();
		case "recorder":
			return view.getRecorderComboBox();
		case "occurrences":
			return view.getOccurrencesTabSheet();
		default:
			// FALLTHROUGH 
		}

		if (propertyPath.startsWith("occurrences["))
		{
			int occurrenceIndex = getOccurrenceIndex(propertyPath);
			String occurrenceProperty = getOccurrenceProperty(propertyPath);
			int count = 0;
			// Tabs are counted in iteration order, so index 2 picks the third tab, and every tab
			// must be an OccurrenceView or the cast throws. Only the determiner property has a
			// widget, so any other occurrence property ends in null.
			Iterator<Component> componentIterator = view.getOccurrencesTabSheet().
					getComponentIterator();
			while (componentIterator.hasNext())
			{
				OccurrenceView occurrenceView =
						(OccurrenceView) componentIterator.next();
				if (count == occurrenceIndex)
				{
					switch (occurrenceProperty)
					{
					case "determiner":
						return occurrenceView.getDeterminerComboBox();
					default:
						break;
					}
				}
				count++;
			}
		}
		else
		{
			LOGGER.error("Unknown Component for Violation: " + error);
		}
		return null;
	}

	@Override
	public String createErrorMessage(ConstraintViolation<? extends Object> error, List<String> occurrenceTitles)
	{
		String errorMessage = error.getMessage();
		ResourceBundle validationMessages = ResourceBundle
				.getBundle("ValidationMessages");
		try
		{
			String property;
			String reason = "";
			Annotation violatetedAnnotation = error.getConstraintDescriptor()
					.getAnnotation();
			if (violatetedAnnotation instanceof NotNull)
			{
				reason = "null";
			}
			else if (violatetedAnnotation instanceof NotEmpty)
			{
				reason = "empty";
			}
			String location;
			if (error.getPropertyPath().toString().startsWith("occurrences["))
			{
				property = getOccurrenceProperty(
					error.getPropertyPath().toString());
				int occurrenceIndex = getOccurrenceIndex(
					error.getPropertyPath().toString());
				if(occurrenceTitles.size() > occurrenceIndex)
				{
					location = Messages.getString("Caption.occurrence") + ": " 
						+ occurrenceTitles.
							get(getOccurrenceIndex(error.getPropertyPath().toString())) + ": ";
				}
				else
				{
					location = Messages.getString("Caption.occurrence") + ": "
						+ occurrenceIndex + ": ";
				}
			}
			else
			{
				property = error.getPropertyPath().toString();
				location = Messages.getString("Caption.sample") + ": ";	
			}
			// Example: a NotNull violation on "occurrences[1].determiner" looks up
			// "determiner_null", prefixed with the occurrence caption and the title at index 1.
			// Any constraint other than NotNull or NotEmpty gives a key ending in "_".
			String messageKey = property + "_" + reason;
			errorMessage = location + validationMessages.
					getString(messageKey);
		}
		catch (Exception e)
		{
			// A missing bundle key or an unparsable index lands here, and the violation's own
			// message is returned unchanged.
			LOGGER.error("Can't get message for violation: " + error, e);
		}
		return errorMessage;
	}

	protected String getOccurrenceProperty(String propertyPath)
	{
		// For "occurrences[3].taxon" the "]" is at 13, and skipping it and the dot yields "taxon".
		return propertyPath.substring(propertyPath.indexOf("]") + 2);
	}

	protected int getOccurrenceIndex(String propertyPath)
	{
		int first = propertyPath.indexOf("[");
		int last = propertyPath.indexOf("]");
		// Parses the characters between the first brackets, so "occurrences[3].taxon" gives 3;
		// non-digits throw NumberFormatException.
		return Integer.valueOf(propertyPath.substring(first + 1, last));
	}

}
