/*
 * Callback contract for refreshing a view, navigating with a controller to an event or URL
 * fragment, turning an event into a fragment, and updating the URL.
 */
package org.torvovan.components;

import com.vaadin.ui.Component;

import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import org.torvovan.vaadincomponents.VaadinControllerImpl;

public interface RefreshCallback
{
	void refresh();
	void navigate(VaadinControllerImpl<? extends Component> controller, NavigationEvent event);
	String toUrlFragment(VaadinControllerImpl<? extends Component> controller, NavigationEvent event);
	public void updateURL(NavigationEvent event);
	public void navigate(VaadinControllerImpl<? extends Component> controller, String fragment);
}
