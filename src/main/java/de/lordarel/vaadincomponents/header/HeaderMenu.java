/*
 * Renders the header menu as two stacked vertical lists of shortcut buttons, with emphasized items
 * above the rest. setMenuItems rebuilds both lists from MenuItem data, and each button keeps the
 * RefreshCallback held at that moment. A click asks that callback to navigate to the button's
 * NavigationEvent. setActiveViewId walks both lists and toggles the "current" style, so only
 * buttons whose target's default view name matches carry it.
 */
package de.lordarel.vaadincomponents.header;

import com.vaadin.server.ClientConnector;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.Serializable;
import java.util.List;

import org.torvovan.components.RefreshCallback;

public class HeaderMenu extends CustomComponent {
	/**
	 * Immutable data for one menu entry; isEmph decides both the "emph" style and which list the
	 * button goes into.
	 */
	public static class MenuItem {
		public final String	caption;
		public final boolean	isEmph;
		public final String	viewId;

		public MenuItem(final String caption, final boolean isEmph, final String viewId) {
			super();
			this.caption = caption;
			this.viewId = viewId;
			this.isEmph = isEmph;
		}

	}

	public static class ShortcutButton extends Button {
		private final NavigationEvent	navigationEvent;
		private final RefreshCallback	refreshCallback;

		/**
		 * Shorthand for a button without the "emph" style.
		 */
		public ShortcutButton(final String caption, final NavigationEvent navigationEvent, final RefreshCallback refreshCallback) {
			this(caption, navigationEvent, false, refreshCallback);
		}

		public ShortcutButton(final String caption, final NavigationEvent navigationEvent, final boolean empth, final RefreshCallback refreshCallback) {
			super(caption);
			this.navigationEvent = navigationEvent;
			this.refreshCallback = refreshCallback;
			this.setPrimaryStyleName("shortcut-button");
			this.addStyleName("lordarel-link");
			this.addStyleName("v-align-middle");
			if (empth) {
				this.addStyleName("emph");
			}
			// The click passes null as the first argument along with the event given at
			// construction; the callback is the one passed in, so later setRefreshCallback calls
			// do not reach existing buttons.
			this.addClickListener((ClickListener & Serializable) (clickEvent) -> {
				this.refreshCallback.navigate(null, this.navigationEvent);
			});
		}

		public NavigationEvent getNavigationEvent() {
			return this.navigationEvent;
		}

	}

	private RefreshCallback	refreshCallback;
	private VerticalLayout	menuContentEmph;
	private VerticalLayout	menuContent;

	public HeaderMenu() {
		this.setStyleName("header-menu");
		this.setCompositionRoot(this.buildContent());
	}

	private com.vaadin.ui.Component buildContent() {
		this.menuContentEmph = new VerticalLayout();
		this.menuContentEmph.setSizeUndefined();
		this.menuContent = new VerticalLayout();
		this.menuContent.setSizeUndefined();

		final VerticalLayout container = new VerticalLayout(this.menuContentEmph, this.menuContent);
		container.setSpacing(true);
		container.setSizeUndefined();

		return container;
	}

	public void setRefreshCallback(final RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	/**
	 * Both lists are cleared first, so repeated calls replace rather than append. Item order is
	 * kept within each list: items flagged true, false, true give two buttons above and one below.
	 * The callback is read per button here, so set it before calling this.
	 */
	public void setMenuItems(final List<MenuItem> menuItems) {
		this.menuContent.removeAllComponents();
		this.menuContentEmph.removeAllComponents();
		menuItems.forEach((menuItem) -> {
			final ShortcutButton shortCutButton = new ShortcutButton(menuItem.caption, NavigationEvent.fromViewId(menuItem.viewId), menuItem.isEmph, this.refreshCallback);
			if (menuItem.isEmph) {
				this.menuContentEmph.addComponent(shortCutButton);
			} else {
				this.menuContent.addComponent(shortCutButton);
			}
		});
	}

	public void updateCurrentViewStyle(final String currentViewId, final ClientConnector clientConnector) {
		// Children that are not buttons are ignored; a matching button gets "current" and every
		// other button loses it, which clears the previous selection.
		if (clientConnector instanceof ShortcutButton) {
			final ShortcutButton currentButton = (ShortcutButton) clientConnector;
			if (currentButton.getNavigationEvent().target.getDefaultViewName().equals(currentViewId)) {
				currentButton.addStyleName("current");
			} else {
				currentButton.removeStyleName("current");
			}
		}
	}

	public void setActiveViewId(final String topViewId) {
		// Both lists are walked, so emphasized and plain buttons are updated alike.
		VerticalLayout.getAllChildrenIterable(this.menuContent).forEach(
				(childClientConnector) -> {
					this.updateCurrentViewStyle(topViewId, childClientConnector);
				});
		VerticalLayout.getAllChildrenIterable(this.menuContentEmph).forEach(
				(childClientConnector) -> {
					this.updateCurrentViewStyle(topViewId, childClientConnector);
				});
	}
}
