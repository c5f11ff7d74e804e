/*
 * Places three HomePageButton panels side by side with spacing, in the order search, contribute,
 * about, all sharing one refresh callback. Each setVisible method forwards its top item and
 * secondary items to the matching panel, and the panels stay empty until filled.
 */
package org.torvovan.components.homepage;

import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import de.lordarel.vaadincomponents.header.HeaderMenu;

import java.util.List;

import org.torvovan.components.RefreshCallback;

public class HomePageButtonLayout extends HorizontalLayout {

  private HomePageButton searchButton;
  private HomePageButton contributeButton;
  private HomePageButton aboutButton;

  public HomePageButtonLayout(RefreshCallback refreshCallback) {
    addStyleName("home-page-button-layout");
    
    searchButton = new HomePageButton("search", refreshCallback);
    contributeButton =  new HomePageButton("contribute",refreshCallback);
    aboutButton =  new HomePageButton("about", refreshCallback);
    this.setSpacing(true);
    // The order of this array fixes the left-to-right display order.
    this.addComponents(new Component[] { searchButton, contributeButton, aboutButton });
  }

  /**
   * Repeated calls replace the panel's earlier entries, because setVisibleItems clears its layout
   * first.
   */
  public void setVisibleSearchItems(HeaderMenu.MenuItem topItem, List<HeaderMenu.MenuItem> secMenuItems) {
    searchButton.setVisibleItems(topItem, secMenuItems);
  }

  public void setVisibleContributeItems(HeaderMenu.MenuItem topItem, List<HeaderMenu.MenuItem> secMenuItems) {
    contributeButton.setVisibleItems(topItem, secMenuItems);
  }

  public void setVisibleAboutItems(HeaderMenu.MenuItem topItem, List<HeaderMenu.MenuItem> secMenuItems) {
    aboutButton.setVisibleItems(topItem, secMenuItems);
  }
}
