/*
 * A Vaadin home screen that stacks the menu tiles above the portal statistic. initView builds both
 * once. refreshView relies on the tiles made there; it refills them from the current context's
 * menu and then refreshes the statistic.
 */
package de.lordarel.portal;

import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.lordarel.vaadincomponents.statistic.PortalStatisticController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.components.homepage.HomePageButtonLayout;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * The home page: the three tiles search, contribute and about with the screens of each, and the
 * portal's statistic.
 */
public class HomeController extends VaadinControllerImpl<VerticalLayout> {

	private VerticalLayout view;
	private HomePageButtonLayout tiles;

	@Autowired
	private PortalStatisticController portalStatistic;

	@Override
	public VerticalLayout getView() {
		return view;
	}

	@Override
	protected void initView() {
		tiles = new HomePageButtonLayout(getRefreshCallback());
		portalStatistic.init();
		view = new VerticalLayout(tiles, portalStatistic.getView());
		view.setSpacing(true);
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Each tile's list must hold at least one item: the first is the tile's main entry and the
		// rest are its sub-entries, and get(0) on an empty list throws.
		List<HeaderMenu.MenuItem> search = PortalMenu.items(PortalMenu.Tile.SEARCH, getContext());
		List<HeaderMenu.MenuItem> contribute = PortalMenu.items(PortalMenu.Tile.CONTRIBUTE, getContext());
		List<HeaderMenu.MenuItem> about = PortalMenu.items(PortalMenu.Tile.ABOUT, getContext());
		tiles.setVisibleSearchItems(search.get(0), search.subList(1, search.size()));
		tiles.setVisibleContributeItems(contribute.get(0), contribute.subList(1, contribute.size()));
		tiles.setVisibleAboutItems(about.get(0), about.subList(1, about.size()));
		portalStatistic.refresh();
	}
}
