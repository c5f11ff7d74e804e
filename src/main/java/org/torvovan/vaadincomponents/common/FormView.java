/*
 * Abstract base for a form with a save, discard and cancel bar in its footer. The constructor
 * calls the subclass hook initForm before wiring the buttons and building the layout. Subclass
 * field initializers run only after this constructor, so initForm cannot rely on them. Save
 * commits the form, passes any failure to the optional handler and then rethrows it. Discard calls
 * the form's discard method.
 */
package org.torvovan.vaadincomponents.common;

import com.vaadin.server.ErrorMessage;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Form;
import com.vaadin.ui.Layout;
import com.vaadin.ui.VerticalLayout;

import org.apache.log4j.Logger;

public abstract class FormView extends CustomComponent {

  private static final Logger LOGGER = Logger.getLogger(FormView.class);
  protected OkButtonBar okButtonBar;
  protected final Form form = new Form();
  private FormErrorHandler errorHandler;

  public FormView() {
    okButtonBar = new OkButtonBar();
    initForm();
    initButtons();
    Layout mainLayout = buildMainLayout();
    setCompositionRoot(mainLayout);
  }

  public abstract void initForm();

  protected Layout buildMainLayout() {
    VerticalLayout mainLayout = new VerticalLayout();
    mainLayout.setSpacing(true);
    mainLayout.addComponent(form);
    VerticalLayout footerLayout = new VerticalLayout();
    form.setFooter(footerLayout);

    form.getFooter().addComponent(okButtonBar);
    footerLayout.setComponentAlignment(okButtonBar, Alignment.TOP_LEFT);
    return mainLayout;
  }

  protected void initButtons() {
    okButtonBar.getCommit().addClickListener(new Button.ClickListener() {
      @Override
      public void buttonClick(Button.ClickEvent event) {
        try {
          form.commit();
        } catch (Exception e) {
          // No handler is set by default; without one the error is only rethrown.
          if (errorHandler != null) {
            errorHandler.handeFromError(e);
          }
          throw e;
        }
      }
    });
    // Reflection-based listener: each click event calls the method named "discard" on the form.
    okButtonBar.getDiscard().addListener(Button.ClickEvent.class, form, "discard");

  }

  public Form getForm() {
    return form;
  }

  public Button getCommit() {
    return okButtonBar.getCommit();
  }

  public Button getCancel() {
    return okButtonBar.getCancel();
  }

  /**
   * Clears the form-level error and hides validation messages until they are shown again.
   */
  public void flushErrors() {
    form.setComponentError(null);
    form.setValidationVisible(false);
  }

  /**
   * Puts the error on the form field bound to "newPassword" and turns validation display on.
   */
  public void setFieldError(String string, ErrorMessage componentError) {
    ((AbstractField<?>) form.getField("newPassword")).setComponentError(componentError);
    form.setValidationVisible(true);
  }

  public void setErrorHandler(FormErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }
}
