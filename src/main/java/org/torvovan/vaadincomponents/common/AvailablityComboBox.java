/*
 * A combo box over the availability container that shows each item's "caption" property and starts
 * with FREE selected.
 */
package org.torvovan.vaadincomponents.common;

import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.Messages;

import org.torvovan.vaadincomponents.ContainerUtils;

/**
 * Combobox to select a survey's availability
 *
 */
public class AvailablityComboBox extends ComboBox {

  public AvailablityComboBox() {
    setContainerDataSource(ContainerUtils.createAvailabilityContainer());
    setItemCaptionPropertyId("caption");
    // With null selection off, the box cannot be cleared once FREE is set.
    setNullSelectionAllowed(false);
    setValue(SurveyHeader.Availability.FREE);
    select(SurveyHeader.Availability.FREE);
    setCaption(Messages.getString("Survey.availability"));
  }
}
