/*
 * Composes the page header: a theme logo image, a 1px spacer label and the HeaderMenu side by side
 * in a full-width row 330px high. The RefreshCallback is shared with the menu, and clicking the
 * logo navigates to NavigationEvent.HOME once a callback is set.
 */
package de.lordarel.vaadincomponents.header;

import com.vaadin.event.MouseEvents;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;

import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.Serializable;
import java.util.List;

import org.torvovan.components.RefreshCallback;

public class LordarelHeader extends CustomComponent {
	private HorizontalLayout	container		= new HorizontalLayout();
	private Image							logo;
	private HeaderMenu				menu;
	private RefreshCallback		refreshCallback;

	public LordarelHeader() {
		final Resource img = new ThemeResource("images/lordarel-logo.png");
		this.logo = new Image(null, img);
		this.logo.setSizeFull();
		this.logo.addStyleName("lordarel-link");
		// The null check lets the header exist before a callback is set; until then, clicks do
		// nothing.
		this.logo.addClickListener((MouseEvents.ClickListener & Serializable) (clickEvent) -> {
			if (this.refreshCallback != null) {
				this.refreshCallback.navigate(null, NavigationEvent.HOME);
			}
		});

		this.menu = new HeaderMenu();
		this.menu.setSizeUndefined();

		this.container.setMargin(false);
		final Label seperator = new Label();
		seperator.setWidth("1px");
		this.container.addComponents(new Component[] { this.logo, seperator, this.menu });
		this.container.setComponentAlignment(this.menu, Alignment.MIDDLE_CENTER);
		// Leftover width is split 2:1, since the separator has a fixed width and no ratio: 900px
		// free gives the logo 600px and the menu 300px.
		this.container.setExpandRatio(this.logo, 2.0f);
		this.container.setExpandRatio(this.menu, 1.0f);
		this.container.setHeight("330px");
		this.container.setWidth("100%");
		this.setCompositionRoot(this.container);
	}

	/**
	 * Set this before setMenuItems, since menu buttons keep the callback they were built with.
	 */
	public void setRefreshCallback(final RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
		this.menu.setRefreshCallback(refreshCallback);
	}

	public void setMenuItems(final List<HeaderMenu.MenuItem> menuItems) {
		this.menu.setMenuItems(menuItems);
	}

	/**
	 * Only topViewId reaches the menu; secViewId is not used here.
	 */
	public void setActiveView(final String topViewId, final String secViewId) {// FIXME menu show also secondary items
		this.menu.setActiveViewId(topViewId);
	}

}
