/*
 * Wizard step that shows a single file-upload field and forwards its value changes to the given
 * UploadController. Advancing is blocked until setAllowNext(true) is called, and going back from
 * this step is always refused.
 */
package org.torvovan.vaadincomponents.upload.wizard;

import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;

import org.vaadin.easyuploads.UploadField;
import org.vaadin.teemu.wizards.WizardStep;
import org.torvovan.components.LordaRelUploadField;
import org.torvovan.vaadincomponents.upload.UploadController;

public class UploadFileStep implements WizardStep, Serializable {

  private LordaRelUploadField upload;
  private HorizontalLayout mainLayout;
  private boolean allowNext = false;

  public UploadFileStep(UploadController uploadController) {
    super();
    upload = new LordaRelUploadField();
    upload.setId("upload");
    upload.addValueChangeListener(uploadController);
    upload.setButtonCaption(Messages.getString("General.uploadButton"));
    upload.setFileDeletesAllowed(false);
    // An empty width makes the field size to its content instead of taking a fixed width.
    upload.setWidth("");
    upload.setFieldType(UploadField.FieldType.FILE);

    mainLayout = new HorizontalLayout();
    mainLayout.setWidth("100%");
    mainLayout.setMargin(true);
    mainLayout.addComponent(upload);

  }

  public String getCaption() {
    return Messages.getString("General.uploadFile");
  }

  public Component getContent() {
    return mainLayout;
  }

  /**
   * Starts false, so the wizard stays on this step until another part calls setAllowNext(true).
   */
  public boolean onAdvance() {
    return allowNext;
  }

  public boolean onBack() {
    return false;
  }

  public void setAllowNext(boolean allowNext) {
    this.allowNext = allowNext;
  }

  public UploadField getUpload() {
    return upload;
  }

}
