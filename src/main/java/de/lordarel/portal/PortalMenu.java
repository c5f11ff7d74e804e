package de.lordarel.portal;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The screens of the menus, grouped as the three home page tiles; the first screen of a tile is
 * its top item. Captions are the messages "Menu.&lt;target&gt;".
 */
public final class PortalMenu {

	public enum Tile {
		SEARCH, CONTRIBUTE, ABOUT
	}

	private static final Map<NavigationTarget, Tile> ENTRIES = new EnumMap<>(NavigationTarget.class);

	static {
		ENTRIES.put(NavigationTarget.SEARCH_INFO, Tile.SEARCH);
		ENTRIES.put(NavigationTarget.CONTRIBUTE_INFO, Tile.CONTRIBUTE);
		ENTRIES.put(NavigationTarget.ABOUT, Tile.ABOUT);
		ENTRIES.put(NavigationTarget.DEBUG, Tile.ABOUT);
	}

	private PortalMenu() {
	}

	public static List<HeaderMenu.MenuItem> items(Tile tile) {
		return ENTRIES.entrySet().stream().filter(e -> e.getValue() == tile)
				.map(e -> new HeaderMenu.MenuItem(Messages.getString("Menu." + e.getKey().name()), false,
						e.getKey().getDefaultViewName()))
				.collect(Collectors.toList());
	}

	/**
	 * The tile of the screen with this view name, or null.
	 */
	public static Tile tileOf(String viewName) {
		return ENTRIES.get(NavigationEvent.fromViewId(viewName).target);
	}
}
