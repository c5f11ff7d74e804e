package de.lordarel.portal;

import de.lordarel.vaadincomponents.header.HeaderMenu;

import java.util.List;

import org.torvovan.components.homepage.HomePageButtonLayout;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * The home page: the three tiles search, contribute and about with the screens of each.
 */
public class HomeController extends VaadinControllerImpl<HomePageButtonLayout> {

	private HomePageButtonLayout view;

	@Override
	public HomePageButtonLayout getView() {
		return view;
	}

	@Override
	protected void initView() {
		view = new HomePageButtonLayout(getRefreshCallback());
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		List<HeaderMenu.MenuItem> search = PortalMenu.items(PortalMenu.Tile.SEARCH, getContext());
		List<HeaderMenu.MenuItem> contribute = PortalMenu.items(PortalMenu.Tile.CONTRIBUTE, getContext());
		List<HeaderMenu.MenuItem> about = PortalMenu.items(PortalMenu.Tile.ABOUT, getContext());
		view.setVisibleSearchItems(search.get(0), search.subList(1, search.size()));
		view.setVisibleContributeItems(contribute.get(0), contribute.subList(1, contribute.size()));
		view.setVisibleAboutItems(about.get(0), about.subList(1, about.size()));
	}
}
