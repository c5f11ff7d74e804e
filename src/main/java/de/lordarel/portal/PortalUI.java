/*
 * Frames every page and routes navigation: the Navigator takes the first segment of the fragment
 * state as a Spring bean name, and the view display hands the content panel and this callback to
 * that controller before showing its view. A change listener stops logout, which ends the session,
 * and stops screens that need a login while logged out, which are remembered before the login
 * screen is shown. After each accepted change both menus are rebuilt from PortalMenu for the
 * current login state. Controllers move between screens only through navigate, refresh and
 * updateURL.
 */
package de.lordarel.portal;

import com.vaadin.annotations.Theme;
import com.vaadin.annotations.Title;
import com.vaadin.navigator.Navigator;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.navigator.ViewProvider;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Component;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;

import de.lordarel.vaadincomponents.URIParameter;
import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.lordarel.vaadincomponents.header.LordarelHeader;
import de.lordarel.vaadincomponents.header.SecondaryMenu;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;
import org.torvovan.components.RefreshCallback;
import org.torvovan.vaadincomponents.TaxonAware;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.login.LoginController;

/**
 * The page frame: header with the main menu, the secondary menu of the current tile and the
 * screen. Each screen is the controller bean named by its view name, created once per UI.
 */
@Theme("lordarel")
@Title("Vegetationsdaten-Portal")
public class PortalUI extends UI implements RefreshCallback {

	private final transient ApplicationContext applicationContext;
	/**
	 * Filled lazily by controller(); a view shown again reuses its instance, so its state lasts as
	 * long as this UI.
	 */
	private final Map<String, VaadinControllerImpl<?>> controllers = new HashMap<>();
	private final LordarelHeader header = new LordarelHeader();
	private final SecondaryMenu secondaryMenu = new SecondaryMenu();
	private final Panel content = new Panel();
	/**
	 * Null until the first view is displayed, which refresh() checks.
	 */
	private VaadinControllerImpl<?> currentController;

	public PortalUI() {
		// Reads the context from the current PortalServlet, so this constructor works only while
		// that servlet handles a request.
		this(((PortalServlet) VaadinServlet.getCurrent()).getApplicationContext());
	}

	public PortalUI(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	protected void init(VaadinRequest request) {
		setLocale(Locale.GERMANY);
		header.setRefreshCallback(this);
		secondaryMenu.setRefreshCallback(this);
		content.addStyleName("borderless");
		VerticalLayout page = new VerticalLayout(header, secondaryMenu, content);
		page.setMargin(true);
		setContent(page);

		// Runs each time the navigator shows a view, so init() is called again when a cached
		// controller returns.
		Navigator navigator = new Navigator(this, view -> {
			currentController = (VaadinControllerImpl<?>) view;
			currentController.setRefreshCallback(this);
			currentController.setRootView(content);
			currentController.init();
			content.setContent(currentController.getView());
		});
		navigator.addProvider(new ViewProvider() {
			@Override
			public String getViewName(String state) {
				// An empty state means the home screen; otherwise only the part before the first
				// slash names the view, e.g. "x/12" gives "x". A name with no bean gives null, so
				// the error view is shown.
				String viewName = state.isEmpty() ? NavigationEvent.HOME.target.getDefaultViewName() : state.split("/")[0];
				return applicationContext.containsBean(viewName) ? viewName : null;
			}

			@Override
			public View getView(String viewName) {
				return controller(viewName);
			}
		});
		// Unknown states show the home controller, the same instance that the home view name maps
		// to.
		navigator.setErrorView(controller(NavigationEvent.HOME.target.getDefaultViewName()));
		navigator.addViewChangeListener(new ViewChangeListener() {
			@Override
			public boolean beforeViewChange(ViewChangeEvent event) {
				// Logout is never displayed: the session is closed and the page reloaded with
				// everything from '#' on cut off.
				if (NavigationTarget.LOGOUT.getDefaultViewName().equals(event.getViewName())) {
					getSession().close();
					getPage().setLocation(getPage().getLocation().toString().replaceFirst("#.*", ""));
					return false;
				}
				// The state is kept so the login screen can return to it; the login screen needs
				// no login, so this check lets that navigation pass.
				if (PortalMenu.requiresLogin(event.getViewName()) && !applicationContext.getBean(FloraDbContext.class).isLoggedIn()) {
					getSession().setAttribute(LoginController.REDIRECT_AFTER_LOGIN,
							event.getViewName() + (event.getParameters().isEmpty() ? "" : "/" + event.getParameters()));
					navigate(null, NavigationEvent.LOGIN);
					return false;
				}
				return true;
			}

			@Override
			public void afterViewChange(ViewChangeEvent event) {
				// Rebuilt after every change because the allowed items depend on the login state.
				refreshMenus(event.getViewName());
				// The first path parameter, URL-decoded, becomes the taxon name; it is null when
				// absent or blank.
				if (event.getNewView() instanceof TaxonAware) {
					((TaxonAware) event.getNewView())
							.setTaxonName(URIParameter.parse(event.getViewName() + "/" + event.getParameters()).getPathParameter(0));
				}
			}
		});
		// Shows the screen of the fragment the page was opened with.
		navigator.navigateTo(navigator.getState());
	}

	/**
	 * The bean of the application for components that get no backend handed over.
	 */
	public static <T> T getBean(Class<T> type) {
		// Works only on a thread whose current UI is a PortalUI.
		return ((PortalUI) UI.getCurrent()).applicationContext.getBean(type);
	}

	private VaadinControllerImpl<?> controller(String viewName) {
		// Spring resolves the bean by view name; the map keeps it, so later lookups return the
		// same instance.
		return controllers.computeIfAbsent(viewName, name -> applicationContext.getBean(name, VaadinControllerImpl.class));
	}

	private void refreshMenus(String viewName) {
		FloraDbContext context = applicationContext.getBean(FloraDbContext.class);
		// The first allowed screen of each tile that has any; tiles with none are left out.
		List<HeaderMenu.MenuItem> headerItems = Arrays.stream(PortalMenu.Tile.values()).map(tile -> PortalMenu.items(tile, context))
				.filter(items -> !items.isEmpty()).map(items -> items.get(0)).collect(Collectors.toList());
		List<HeaderMenu.MenuItem> accountItems = PortalMenu.items(PortalMenu.Tile.ACCOUNT, context);
		// The last allowed account screen is added again: sign-up when logged out, logout when
		// logged in. Every login state has some account screen, so the list is never empty here.
		headerItems.add(accountItems.get(accountItems.size() - 1));
		header.setMenuItems(headerItems);
		// A view of no tile, or an unknown one, gets no secondary menu.
		PortalMenu.Tile tile = PortalMenu.tileOf(viewName);
		List<HeaderMenu.MenuItem> tileItems = tile == null ? Collections.emptyList() : PortalMenu.items(tile, context);
		secondaryMenu.setMenuItems(tileItems);
		secondaryMenu.setVisible(!tileItems.isEmpty());
		// The tile's top item marks the active header entry; without a tile the view itself does.
		String topViewId = tileItems.isEmpty() ? viewName : tileItems.get(0).viewId;
		header.setActiveView(topViewId, viewName);
		secondaryMenu.setActiveView(topViewId, viewName);
	}

	@Override
	public void refresh() {
		// Rebuilds the menus for the view now shown, then lets that controller reload.
		refreshMenus(getNavigator().getState().split("/")[0]);
		if (currentController != null) {
			currentController.refresh();
		}
	}

	@Override
	public void navigate(VaadinControllerImpl<? extends Component> controller, NavigationEvent event) {
		// Goes through the Navigator, so the login check and the menu rebuild still apply; the
		// controller argument is not used.
		getNavigator().navigateTo(event.toFragment());
	}

	@Override
	public void navigate(VaadinControllerImpl<? extends Component> controller, String fragment) {
		getNavigator().navigateTo(fragment);
	}

	@Override
	public String toUrlFragment(VaadinControllerImpl<? extends Component> controller, NavigationEvent event) {
		return "#!" + event.toLinkFragment();
	}

	@Override
	public void updateURL(NavigationEvent event) {
		// Only rewrites the browser fragment; false fires no fragment event, so no navigation
		// follows.
		getPage().setUriFragment("!" + event.toFragment(), false);
	}
}
