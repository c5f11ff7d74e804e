package de.lordarel.portal;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;

import de.lordarel.configuration.Features;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The screens of the menus, grouped as the three home page tiles and the account menu; the first
 * screen of a group that the user may open is its top item, the account menu also shows its last
 * one (sign-up or logout) in the header. Captions are the messages "Menu.&lt;target&gt;". Screens of no
 * tile are in no menu but may still need a login.
 */
public final class PortalMenu {

	public enum Tile {
		SEARCH, CONTRIBUTE, ABOUT, ACCOUNT
	}

	/**
	 * Who sees a screen in the menus; screens for logged-in users and admins need a login.
	 */
	private enum Access {
		ANYONE(context -> true),
		ANONYMOUS(context -> !context.isLoggedIn()),
		LOGGED_IN(FloraDbContext::isLoggedIn),
		ADMIN(context -> context.getUserGroups().stream().anyMatch(group -> group.getName().matches("\\d+_admin")));

		private final Predicate<FloraDbContext> allows;

		Access(Predicate<FloraDbContext> allows) {
			this.allows = allows;
		}
	}

	private static final Map<NavigationTarget, Tile> TILES = new LinkedHashMap<>();
	private static final Map<NavigationTarget, Access> ACCESS = new LinkedHashMap<>();

	static {
		entry(NavigationTarget.SEARCH_INFO, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.CONTRIBUTE_INFO, Tile.CONTRIBUTE, Access.ANYONE);
		entry(NavigationTarget.ABOUT, Tile.ABOUT, Access.ANYONE);
		entry(NavigationTarget.DEBUG, Tile.ABOUT, Access.ANYONE);
		entry(NavigationTarget.LOGIN, Tile.ACCOUNT, Access.ANONYMOUS);
		entry(NavigationTarget.RESET_PASSWORD, Tile.ACCOUNT, Access.ANONYMOUS);
		entry(NavigationTarget.SIGN_UP, Tile.ACCOUNT, Access.ANONYMOUS);
		entry(NavigationTarget.MY_PROFILE, Tile.ACCOUNT, Access.LOGGED_IN);
		entry(NavigationTarget.CHANGE_PASSWORD, Tile.ACCOUNT, Access.LOGGED_IN);
		entry(NavigationTarget.REGISTRATION, Tile.ACCOUNT, Access.LOGGED_IN);
		entry(NavigationTarget.AGREEMENT, Tile.ACCOUNT, Access.LOGGED_IN);
		entry(NavigationTarget.USERS, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.APPROVAL, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.SURVEYS, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.PUBLICATIONS, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.SURVEY_GROUPS, Tile.CONTRIBUTE, Access.ADMIN);
		entry(NavigationTarget.COVER_SCALES, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.SURVEY_EDIT, null, Access.LOGGED_IN);
		entry(NavigationTarget.COVER_SCALE_EDIT, null, Access.LOGGED_IN);
		entry(NavigationTarget.ADMIN_SURVEYS, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.ADMIN_VARIOUS, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.ADMIN_MESSAGES, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.ADMIN_SHOPPING_CART, Tile.ACCOUNT, Access.ADMIN);
		entry(NavigationTarget.LOGOUT, Tile.ACCOUNT, Access.LOGGED_IN);
		entry(NavigationTarget.OCCURRENCES, Tile.SEARCH, Access.LOGGED_IN);
		entry(NavigationTarget.NEW_SAMPLE, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.MY_OCCURRENCES, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.TAXON_SELECTION, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.DISTRIBUTION_MAPS, Tile.SEARCH, Access.ANYONE);
		if (Features.DYN_DIST_MAPS.isActive()) {
			entry(NavigationTarget.DYN_DIST_MAP, Tile.SEARCH, Access.LOGGED_IN);
		}
		entry(NavigationTarget.UPLOAD, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.IMPORTS, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.SIMPLE_UPLOAD, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.PLOT_SEARCH_NG, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.PLOT_SEARCH, Tile.SEARCH, Access.LOGGED_IN);
		entry(NavigationTarget.FLORA_IMPORT, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.EVA, Tile.SEARCH, Access.LOGGED_IN);
		entry(NavigationTarget.MY_SHOPPING_CARTS, Tile.SEARCH, Access.LOGGED_IN);
		entry(NavigationTarget.PUBLISHED_SHOPPING_CARTS, Tile.SEARCH, Access.ANYONE);
		entry(NavigationTarget.REQUESTS, Tile.CONTRIBUTE, Access.LOGGED_IN);
		entry(NavigationTarget.DOWNLOADS, Tile.CONTRIBUTE, Access.ANYONE);
		entry(NavigationTarget.ADMIN_SHOPPING_CARTS, null, Access.ADMIN);
	}

	private PortalMenu() {
	}

	private static void entry(NavigationTarget target, Tile tile, Access access) {
		TILES.put(target, tile);
		ACCESS.put(target, access);
	}

	/**
	 * The screens of the tile that a user of this login state may open.
	 */
	public static List<HeaderMenu.MenuItem> items(Tile tile, FloraDbContext context) {
		return TILES.keySet().stream().filter(target -> TILES.get(target) == tile && ACCESS.get(target).allows.test(context))
				.map(target -> new HeaderMenu.MenuItem(Messages.getString("Menu." + target.name()), tile == Tile.ACCOUNT,
						target.getDefaultViewName()))
				.collect(Collectors.toList());
	}

	/**
	 * The tile of the screen with this view name, or null.
	 */
	public static Tile tileOf(String viewName) {
		return TILES.get(NavigationEvent.fromViewId(viewName).target);
	}

	/**
	 * Whether the screen with this view name is only for logged-in users.
	 */
	public static boolean requiresLogin(String viewName) {
		Access access = ACCESS.get(NavigationEvent.fromViewId(viewName).target);
		return access == Access.LOGGED_IN || access == Access.ADMIN;
	}
}
