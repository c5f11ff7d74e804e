/*
 * Wizard step that lists the cover scales the sample response reports as unknown and lets the user
 * create each one. Each table row carries a button that opens a window with a CoverScaleEditView
 * prefilled from that scale. Saving copies the form values onto the scale, stores it through the
 * coverage model, has the sample response clear that unknown scale, rebuilds the table and closes
 * the window. The table field is shared between getContent and the save listener, so rows refresh
 * in place after each save.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.vaadincomponents.coverscale.CoverScaleEditView;
import org.torvovan.vaadincomponents.upload.UploadController;

public class CoverageStep implements WizardStep, Serializable
{

   private UploadController uploadController;
   private CoverageModel coverageModel;
   private Table table;

   public CoverageStep(UploadController uploadController, CoverageModel coverageModel)
   {
      this.uploadController = uploadController;
      this.coverageModel = coverageModel;
   }

   @Override
   public String getCaption()
   {
      return Messages.getString("UploadView.coverage");
   }

   @Override
   public Component getContent()
   {
      VerticalLayout layout = new VerticalLayout();
      layout.setMargin(true);
      Label label = new Label(Messages.getString("UploadView.coverageText"));
      label.setStyleName("h2");
      layout.addComponent(label);
      // A new table on each call replaces the field, so refreshes from save listeners act on the
      // table shown last.
      table = new Table();
      table.addContainerProperty("Deckungsskala", String.class, null);
      table.addContainerProperty("Anlegen", Button.class, null);
      updateTable(table);
      layout.addComponent(table);
      return layout;
   }

   private void updateTable(Table table)
   {
      // Clearing first means each call lists exactly the scales that are still unknown, without
      // rows from earlier calls.
      table.removeAllItems();
      // Each scale object is both the row id and the target of its button, so the save listener
      // edits that same instance.
      for (CoverScale scale : uploadController.getSampleResponse().getUnknownCoverScales())
      {
         Button addButton = new Button("Deckungsskala anlegen");
         addButton
                  .addClickListener((Button.ClickListener & Serializable) clickEvent -> showAddCoverageWindow(
                        scale));
         table.addItem(new Object[]
         {
               scale.getScaleName(), addButton
         }, scale);
      }
   }

   private void showAddCoverageWindow(CoverScale scale)
   {
      Window window = new Window();
      CoverScaleEditView view = new CoverScaleEditView(uploadController.getFloradbFacade());
      window.setContent(view);
      window.setHeight("80%");
      window.setWidth("80%");
      window.center();
      // Column headers are set by bean property name; deleteButton gets an empty header.
      view.getCoverScaleTable().setColumnHeader("code", Messages.getString("Coverage.coverCode"));
      view.getCoverScaleTable().setColumnHeader("min", Messages.getString("Coverage.min"));
      view.getCoverScaleTable().setColumnHeader("max", Messages.getString("Coverage.max"));
      view.getCoverScaleTable().setColumnHeader("mean", Messages.getString("Coverage.mean"));
      view.getCoverScaleTable().setColumnHeader("deleteButton", "");
      // Hides the view's add button, so the values come only from the unknown scale.
      view.getAddButton().setVisible(false);
      view.getSaveButton().addClickListener(new Button.ClickListener()
      {

         @Override
         public void buttonClick(Button.ClickEvent event)
         {
            scale.setCode(view.getCoverScaleCode().getValue());
            scale.setScaleName(view.getCoverScaleName().getValue());
            scale.setScaleNameShort(view.getCoverScaleNameShort().getValue());
            scale.setPublication((SurveyPublication) view.getPublicationComboBox().getValue());
            coverageModel.saveOrUpdate(scale);
            // Runs after the save and before updateTable, so the rebuilt table reflects the
            // cleared list.
            uploadController.getSampleResponse().clearUnknownScales(scale, coverageModel);
            updateTable(table);
            UI.getCurrent().removeWindow(window);
         }
      });
      view.getCancelButton().addClickListener(new Button.ClickListener()
      {

         @Override
         public void buttonClick(Button.ClickEvent event)
         {
            UI.getCurrent().removeWindow(window);
         }
      });
      // The code comes from the coverage model and the field is disabled, so the user cannot
      // choose it. The name starts as the unknown scale's name.
      view.getCoverScaleCode().setValue(coverageModel.getNextAvailableCode());
      view.getCoverScaleCode().setEnabled(false);
      view.getCoverScaleName().setValue(scale.getScaleName());
      // The container is filled from the scale's values. coverScale and id are dropped as
      // properties, leaving code, min, max and mean as the visible columns.
      BeanItemContainer<CoverScaleValue> container = new BeanItemContainer<>(CoverScaleValue.class);
      container.addAll(scale.getCoverScaleValues());
      container.removeContainerProperty("coverScale");
      container.removeContainerProperty("id");
      Table scaleTable = view.getCoverScaleTable();
      scaleTable.removeAllItems();
      scaleTable.setContainerDataSource(container);
      scaleTable.setImmediate(true);
      // With the table editable and immediate, edits write into the CoverScaleValue objects held
      // by the container.
      scaleTable.setEditable(true);
      scaleTable.setVisibleColumns("code", "min", "max", "mean");
      UI.getCurrent().addWindow(window);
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
