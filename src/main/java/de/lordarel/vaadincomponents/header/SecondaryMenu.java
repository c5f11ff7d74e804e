/*
 * Shows one horizontal row of HeaderMenu.ShortcutButtons for secondary navigation, followed by an
 * empty label that takes the spare width so the buttons stay left-aligned. setActiveView gives the
 * "current" style to the button for the secondary view, or for the top view when no secondary id
 * is given. The RefreshCallback is read when buttons are built, so it must be set before
 * setMenuItems.
 */
package de.lordarel.vaadincomponents.header;

import com.vaadin.server.ClientConnector;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.MenuBar;

import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.util.List;

import org.torvovan.components.RefreshCallback;

public class SecondaryMenu extends CustomComponent {
	private HorizontalLayout menuLayout = new HorizontalLayout();
	private RefreshCallback refreshCallback;

	public SecondaryMenu() {
		this.menuLayout.setWidth("100%");
		this.menuLayout.setPrimaryStyleName("sec-menu");
		this.menuLayout.setSpacing(true);
		this.menuLayout.setHeight("100%");
		this.menuLayout.setDefaultComponentAlignment(Alignment.MIDDLE_LEFT);
		this.setCompositionRoot(this.menuLayout);
	}

	public void setMenuItems(final List<HeaderMenu.MenuItem> menuItems) {
		// Clearing first makes each call a full replacement, including the old placeholder.
		this.menuLayout.removeAllComponents();
		for (final HeaderMenu.MenuItem menuItem : menuItems) {
			final NavigationEvent navigationEvent = NavigationEvent.fromViewId(menuItem.viewId);
			this.menuLayout.addComponent(new HeaderMenu.ShortcutButton(menuItem.caption, navigationEvent, menuItem.isEmph, this.refreshCallback));
		}
		// With ratio 1 here and every button at 0, the placeholder receives all leftover width.
		final Label placeHolder = new Label();
		this.menuLayout.addComponent(placeHolder);
		this.menuLayout.setExpandRatio(placeHolder, 1.0f);
		this.menuLayout.setMargin(true);
	}

	public void setRefreshCallback(final RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	/**
	 * A MenuBar command that reads the outer refreshCallback at selection time, unlike the
	 * buttons, which keep the callback given at construction.
	 */
	class SecMenuCommand implements MenuBar.Command {
		private final NavigationEvent navigationEvent;

		public SecMenuCommand(final NavigationEvent navigationEvent) {
			this.navigationEvent = navigationEvent;
		}

		@Override
		public void menuSelected(final com.vaadin.ui.MenuBar.MenuItem selectedItem) {
			SecondaryMenu.this.refreshCallback.navigate(null, this.navigationEvent);
		}
	}

	public void updateCurrentViewStyle(final String currentViewId, final ClientConnector clientConnector) {
		// Same rule as in HeaderMenu: matching buttons get "current", other buttons lose it, and
		// the placeholder label is skipped.
		if (clientConnector instanceof HeaderMenu.ShortcutButton) {
			final HeaderMenu.ShortcutButton currentButton = (HeaderMenu.ShortcutButton) clientConnector;
			if (currentButton.getNavigationEvent().target.getDefaultViewName().equals(currentViewId)) {
				currentButton.addStyleName("current");
			} else {
				currentButton.removeStyleName("current");
			}
		}
	}

	public void setActiveView(final String topViewId, final String secViewId) {
		HorizontalLayout.getAllChildrenIterable(this.menuLayout).forEach(
				(childClientConnector) -> {
					// A non-null secViewId wins; with null, the top view id is matched, so a
					// top-level page can still highlight its own entry here.
					this.updateCurrentViewStyle((secViewId != null ? secViewId : topViewId), childClientConnector);
				});

	}
}
