/*
 * Wizard step for samples that arrived without a location. getContent shows a message when there
 * are none. Otherwise it lists each survey that has such samples, with the number affected and a
 * combo box of known positions. Choosing a position calls updatePosition, which sets it on that
 * survey's affected samples and moves them between the survey's two sample lists.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.Property;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.LoadSamplesSurvey;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.ContainerUtils;
import org.torvovan.vaadincomponents.upload.UploadController;

public class LocationStep implements WizardStep, Serializable
{

   private UploadController uploadController;

   public LocationStep(UploadController uploadController)
   {
      this.uploadController = uploadController;
   }

   @Override
   public String getCaption()
   {
      return Messages.getString("General.location");
   }

   @Override
   public Component getContent()
   {
      // The count in the heading comes from the controller, while the table rows come from the
      // sample response's surveys.
      List<Sample> samplesWOLocation = uploadController.getSamplesWithoutLocation();
      if (samplesWOLocation.isEmpty())
      {
         return new HorizontalLayout(new Label(Messages.getString("UploadView.allLocationsFine")));
      }
      VerticalLayout layout = new VerticalLayout();
      layout.addComponent(
            new Label(samplesWOLocation.size() + " " + Messages.getString("UploadView.selectLocation")));
      final Table table = new Table();
      table.addContainerProperty("Datenquelle", String.class, null);
      table.addContainerProperty("Betroffene Aufnahmen", Integer.class, null);
      table.addContainerProperty("Fundort", ComboBox.class, null);

      int size = 0;
      for (final LoadSamplesSurvey survey : uploadController.getSampleResponse().getSurveys())
      {
         // Surveys whose samples all have a location get no row.
         if (survey.getSamplesWithoutLocation().size() > 0)
         {
            size++;
            // The samples this box places, kept as later choices move them between the lists.
            final List<Sample> samples = new ArrayList<>(survey.getSamplesWithoutLocation());
            final ComboBox comboBox = new ComboBox();
            // Each combo box gets its own container, built from the positions for the facade's
            // location codes and fetched once per survey row.
            comboBox.setContainerDataSource(
                  ContainerUtils.createLocationContainer(uploadController.getFloradbFacade()
                           .findPositions(uploadController.getFloradbFacade().getLocationCodes())));
            comboBox.setImmediate(true);
            // Items show their caption property instead of their id.
            comboBox.setItemCaptionPropertyId("caption");
            comboBox.addListener(new Property.ValueChangeListener()
            {

               @Override
               public void valueChange(final Property.ValueChangeEvent event)
               {
                  // The value is read from the box itself and is null when the box is cleared.
                  updatePosition(survey, samples, (Position) comboBox.getValue());

               }
            });
            table.addItem(new Object[]
            {
                  survey.getSurvey().getTitle(), survey.getSamplesWithoutLocation().size(), comboBox
            }, survey);
         }
      }
      layout.addComponent(table);
      return layout;
   }

   /**
    * Sets the position of the given samples, those of the survey that had no location, and moves
    * them into the survey's regular samples; a cleared position (null) moves them back among the
    * samples without a location.
    */
   private void updatePosition(LoadSamplesSurvey survey, List<Sample> samples, Position value)
   {

      // Each sample is removed from both lists before being added to one, so repeated choices
      // never leave it in both. For example, picking a position moves three samples into
      // getSamples, and clearing the box moves them back.
      Iterator<Sample> sampleIt = samples.iterator();
      while (sampleIt.hasNext())
      {
         Sample sample = sampleIt.next();
         sample.setPosition(value);
         survey.getSamplesWithoutLocation().remove(sample);
         survey.getSamples().remove(sample);
         (value == null ? survey.getSamplesWithoutLocation() : survey.getSamples()).add(sample);
      }
   }

   @Override
   public boolean onAdvance()
   {
      return true;
   }

   @Override
   public boolean onBack()
   {
      return true;
   }

}
