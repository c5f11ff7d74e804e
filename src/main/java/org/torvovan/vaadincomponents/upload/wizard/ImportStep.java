/*
 * Last wizard step, which summarises the taxon replacements the controller holds. Names mapped to
 * a taxon go into one table together with the replacement's name. Names mapped to null go into a
 * table of taxa to ignore. Tables that stay empty are hidden.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.upload.UploadController;

public class ImportStep implements WizardStep, Serializable
{

   private UploadController uploadController;

   public ImportStep(UploadController uploadController)
   {
      this.uploadController = uploadController;
   }

   @Override
   public String getCaption()
   {
      return Messages.getString("UploadView.finishImport");
   }

   @Override
   public Component getContent()
   {
      FormLayout overviewLayout = new FormLayout();
      overviewLayout.setReadOnly(true);
      Table ignorredTaxa = new Table(Messages.getString("UploadView.taxaToIgnore"));
      ignorredTaxa.addContainerProperty(Messages.getString("Caption.taxon"), String.class, null);
      Table replacedTaxa = new Table(Messages.getString("UploadView.taxaToReplace"));
      replacedTaxa.addContainerProperty(Messages.getString("Caption.taxon"), String.class, null);
      replacedTaxa.addContainerProperty(Messages.getString("UploadView.replacement"), String.class, null);
      // Each name is a single map key and its own row id, so it appears in exactly one of the two
      // tables.
      uploadController.getTaxonReplacements().forEach((taxon, replacement) -> {
         // A null replacement is how the taxa step records a missing name with no taxon chosen.
         if (replacement != null)
         {
            replacedTaxa.addItem(new Object[]
            {
                  taxon, replacement.getName()
            }, taxon);
         }
         else
         {
            ignorredTaxa.addItem(new Object[]
            {
                  taxon
            }, taxon);
         }
      });
      // Only the lists that apply stay visible; with no replacements at all, only the empty form
      // layout remains.
      if (replacedTaxa.size() == 0)
      {
         replacedTaxa.setVisible(false);
      }
      if (ignorredTaxa.size() == 0)
      {
         ignorredTaxa.setVisible(false);
      }
      VerticalLayout mainLayout = new VerticalLayout(overviewLayout, ignorredTaxa, replacedTaxa);
      mainLayout.setImmediate(true);
      return mainLayout;
   }

   @Override
   public boolean onAdvance()
   {
      // No check is made here; both directions are always allowed.
      return true;
   }

   @Override
   public boolean onBack()
   {
      return true;
   }

}
