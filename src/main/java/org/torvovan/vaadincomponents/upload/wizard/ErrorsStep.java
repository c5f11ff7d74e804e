/*
 * Wizard step that shows the sample response's errors grouped by survey: a heading for each
 * survey, followed by a label for each of its messages. It refuses to advance while the response
 * reports itself corrupt.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.upload.UploadController;

public class ErrorsStep implements WizardStep, Serializable
{
   private UploadController uploadController;

   public ErrorsStep(UploadController controller)
   {
      this.uploadController = controller;
   }

   @Override
   public String getCaption()
   {
      return Messages.getString("UploadView.errors");
   }

   @Override
   public Component getContent()
   {
      final VerticalLayout layout = new VerticalLayout();
      Label label = new Label(Messages.getString("UploadView.errorsText"));
      label.setStyleName("h2");
      layout.addComponent(label);
      // Iterates the map's keys and looks each one up again, so surveys appear in the map's own
      // key order.
      for (String survey : uploadController.getSampleResponse().getErrors().keySet())
      {
         Label surveyLabel = new Label(survey + ":");
         surveyLabel.setStyleName("h3");
         layout.addComponent(surveyLabel);
         // Each survey maps to a set of messages.
         for (String error : uploadController.getSampleResponse().getErrors().get(survey))
         {
            layout.addComponent(new Label(error));
         }
      }
      layout.setMargin(true);

      return layout;
   }

   public Label horizontalLine()
   {
      // The label uses HTML content mode so the markup renders as a rule rather than as literal
      // text.
      final Label label = new Label("<hr/>");
      label.setContentMode(ContentMode.HTML);
      return label;
   }

   @Override
   public boolean onAdvance()
   {
      // Advancing is refused while the response is corrupt; going back is always allowed.
      return !uploadController.getSampleResponse().isCorrupt();
   }

   @Override
   public boolean onBack()
   {
      return true;
   }
}
