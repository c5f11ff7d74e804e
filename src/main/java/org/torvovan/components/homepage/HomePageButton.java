/*
 * Builds a fixed 330 by 330 pixel panel listing navigation shortcut buttons: one top entry, then
 * secondary entries, each followed by a horizontal rule. The constructor prepares an empty,
 * centered vertical layout, and setVisibleItems fills it from menu item captions and view ids.
 * Every button gets the same refresh callback.
 */
package org.torvovan.components.homepage;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.HorizontalRule;
import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.util.List;

import org.torvovan.components.RefreshCallback;

public class HomePageButton extends Panel {

  private VerticalLayout layout;
  private RefreshCallback refreshCallback;

  public HomePageButton(String styleName, RefreshCallback refreshCallback) {
    this.refreshCallback = refreshCallback;
    this.layout = new VerticalLayout();
    this.layout.setDefaultComponentAlignment(Alignment.MIDDLE_CENTER);
    this.addStyleName("home-page-button");
    // The per-instance style, e.g. "search" giving "home-page-button-search", lets each panel be
    // styled separately.
    this.addStyleName("home-page-button-" + styleName);
    this.addStyleName("borderless");
    this.setHeight("330px");
    this.setWidth("330px");
    this.setContent(layout);
  }

  public void setVisibleItems(HeaderMenu.MenuItem topItem, List<HeaderMenu.MenuItem> secMenuItems) {
    // Clearing first makes each call replace the previous entries. With two secondary items the
    // layout ends up holding six components.
    layout.removeAllComponents();

    HeaderMenu.ShortcutButton topItemButton = new HeaderMenu.ShortcutButton(topItem.caption,
            NavigationEvent.fromViewId(topItem.viewId), refreshCallback);
    topItemButton.addStyleName("top-item");
    topItemButton.setHeight("80px");
    layout.addComponent(topItemButton);
    layout.addComponent(new HorizontalRule());

    for (HeaderMenu.MenuItem menuItem : secMenuItems) {
      layout.addComponent(new HeaderMenu.ShortcutButton(menuItem.caption, NavigationEvent.fromViewId(menuItem.viewId),
              refreshCallback));
      layout.addComponent(new HorizontalRule());
    }
  }
}
