/*
 * Wizard step that lets the user map taxon names from an upload onto known taxa. getContent fills
 * one table with the names the controller's update-taxa response found and another with the
 * missing names, giving each missing row its own TaxonComboBox. onAdvance reads every missing row
 * back into a map from name to taxon and hands it to the controller as taxon replacements, which
 * the import step later lists.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.Item;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.upload.UploadController;

public class CorrectTaxaStep implements WizardStep, Serializable
{

   private UploadController uploadController;
   private Table foundTaxaTable;
   private Table missingTaxaTable;

   public CorrectTaxaStep(UploadController uploadController)
   {
      this.uploadController = uploadController;
      // Columns are keyed by localized caption text, so onAdvance must look up cells with the same
      // message keys.
      foundTaxaTable = new Table(Messages.getString("UploadView.assignedTaxa"));
      foundTaxaTable.addContainerProperty(Messages.getString("Caption.taxon"), String.class, null);
      missingTaxaTable = new Table(Messages.getString("UploadView.unassignedTaxa"));
      missingTaxaTable.addContainerProperty(Messages.getString("Caption.taxon"), String.class, null);
      missingTaxaTable.addContainerProperty(Messages.getString("UploadView.assignment"),
                                            TaxonComboBox.class, null);
   }

   @Override
   public String getCaption()
   {
      return Messages.getString("UploadView.correctTaxa");
   }

   @Override
   public Component getContent()
   {
      // Rows are keyed by the taxon name itself, so a name already present as an item id is not
      // added again when the content is rebuilt.
      uploadController.getUpdateTaxaResponse().getFoundTaxa()
               .forEach(foundTaxon -> foundTaxaTable.addItem(new Object[]
               {
                     foundTaxon
               }, foundTaxon));
      uploadController.getUpdateTaxaResponse().getMissingTaxa().forEach(missingTaxon -> {
         TaxonComboBox taxonComboBox = new TaxonComboBox();
         taxonComboBox.setFloradbFacade(uploadController.getFloradbFacade());
         missingTaxaTable.addItem(new Object[]
         {
               missingTaxon, taxonComboBox
         }, missingTaxon);

      });
      // When nothing is missing, the tables are not shown; the empty missing table then makes
      // onAdvance store an empty map.
      if (missingTaxaTable.size() == 0)
      {
         return new HorizontalLayout(new Label(Messages.getString("UploadView.allTaxaFine")));
      }
      return new HorizontalLayout(foundTaxaTable, missingTaxaTable);
   }

   @Override
   public boolean onAdvance()
   {
      Map<String, Taxon> taxonReplacements = new HashMap<>();
      Collection<?> missingTaxaItemIds = missingTaxaTable.getItemIds();
      missingTaxaItemIds.forEach(itemId -> {
         Item row = missingTaxaTable.getItem(itemId);
         String taxonName = (String) row.getItemProperty(Messages.getString("Caption.taxon"))
                                        .getValue();
         TaxonComboBox taxonComboBox = (TaxonComboBox) row
                  .getItemProperty(Messages.getString("UploadView.assignment"))
                  .getValue();
         // A combo box left unset gives a null taxon for that name, which the import step lists as
         // ignored.
         taxonReplacements.put(taxonName, (Taxon) taxonComboBox.getValue());
      });
      uploadController.setTaxonReplacements(taxonReplacements);
      // Always lets the wizard advance, whether or not any selections were made.
      return true;
   }

   @Override
   public boolean onBack()
   {
      return true;
   }

}
