/*
 * A combo box that lists the given publications by their "caption" property, with no empty choice,
 * and can preselect one by cite id.
 */
package org.torvovan.vaadincomponents.common;

import com.vaadin.ui.ComboBox;

import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.List;

import org.torvovan.vaadincomponents.ContainerUtils;

/**
 * Combobox to select one of the given {@link SurveyPublication}s
 *
 */
public class PublicationComboBox extends ComboBox {

  private List<SurveyPublication> publications = new ArrayList<>();

  public PublicationComboBox(List<SurveyPublication> publications) {
    this.publications = publications;
    this.setImmediate(true);
    setContainerDataSource(ContainerUtils.createPublicationContainer(this.publications));
    setItemCaptionPropertyId("caption");
    setNullSelectionAllowed(false);
    setCaption(Messages.getString("Survey.publication"));
  }

  /**
   * Selects the first publication whose cite id equals the argument, then stops. With no match the
   * selection stays unchanged. Any exception, such as a publication with a null cite id, ends the
   * search silently.
   */
  public void preselectByCiteId(String citeId) {

    try {
      for (SurveyPublication publication : (List<SurveyPublication>) getContainerDataSource().getItemIds()) {
        if (publication.getCiteId().equals(citeId)) {
          setValue(publication);
          break;
        }
      }
    } catch (Exception e) {
      return;
    }

  }

}
