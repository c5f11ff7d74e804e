/*
 * Shows localized notifications and modal message windows in the current Vaadin UI. Captions and
 * descriptions are looked up from Messages under keyPrefix plus .caption or .description, in the
 * UI's locale. Every method does nothing when no UI is bound to the current thread. Display is
 * queued through UI.access.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.lordarel.vaadincomponents.Messages;

import org.vaadin.viritin.label.MLabel;
import org.vaadin.viritin.layouts.MHorizontalLayout;

public class NotificationUtilImpl implements VaadinControllerImpl.NotificationUtil {

  @Override
  public void show(Notification notification) {
    if (UI.getCurrent() != null) {
      // UI.access runs the lambda under the session lock, and during that time UI.getCurrent
      // refers to the accessed UI.
      UI.getCurrent().access(() -> notification.show(UI.getCurrent().getPage()));
    }
  }

  @Override
  public void show(String keyPrefix, Notification.Type type, Object... messageParameters) {
    if (UI.getCurrent() != null) {
      // The final true allows HTML in the caption and description, so the "<p>" prefix renders as
      // markup.
      Notification notification = new Notification(getCaption(keyPrefix, messageParameters),
              "<p>" + getDescription(keyPrefix, messageParameters), type, true); //$NON-NLS-1$
      UI.getCurrent().access(() -> notification.show(UI.getCurrent().getPage()));
    }
  }

  @Override
  public void showInWindow(String keyPrefix, Object... messageParameters) {
    if (UI.getCurrent() != null) {
      Window window = new Window(getCaption(keyPrefix, messageParameters));
      window.setModal(true);
      // HTML content mode lets markup in the description render inside the window.
      window.setContent(new MHorizontalLayout(new Component[] { new MLabel(getDescription(keyPrefix, messageParameters)).withContentMode(ContentMode.HTML) }).withMargin(true));
      window.center();
      window.addStyleName("error-window"); //$NON-NLS-1$
      UI.getCurrent().access(() -> UI.getCurrent().addWindow(window));
    }
  }

  private String getDescription(String keyPrefix, Object... messageParameters) {
    if (UI.getCurrent() == null) {
      return null;
    }
    return Messages.getString(keyPrefix + ".description", UI.getCurrent().getLocale(), messageParameters); //$NON-NLS-1$
  }

  private String getCaption(String keyPrefix, Object... messageParameters) {
    if (UI.getCurrent() == null) {
      return null;
    }
    return Messages.getString(keyPrefix + ".caption", UI.getCurrent().getLocale(), messageParameters); //$NON-NLS-1$
  }
}
