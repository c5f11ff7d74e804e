/*
 * One constant per screen; the view name is the first fragment segment that NavigationEvent writes
 * and the name fromViewId matches, returning the first constant with that name. View names should
 * stay unique, since a duplicate could never be found by fromViewId. Renaming one changes the
 * fragments of its screen.
 */
package de.lordarel.vaadincomponents.navigation;

/**
 * One constant per screen; the view name is the name the navigator registers the screen under
 * and the first segment of its URL fragment.
 */
public enum NavigationTarget {
	/**
	 * HOME is also the event that fromViewId returns for an unknown view name.
	 */
	HOME("home"),
	ABOUT("ueber"),
	SEARCH_INFO("recherche"),
	CONTRIBUTE_INFO("mitmachen"),
	DEBUG("debug"),
	LOGIN("login"),
	RESET_PASSWORD("passwort-vergessen"),
	SIGN_UP("registrieren"),
	ACTIVATION("aktivierung"),
	REGISTRATION("zugang"),
	AGREEMENT("nutzungsbedingungen"),
	MY_PROFILE("profil"),
	CHANGE_PASSWORD("passwort-aendern"),
	USERS("benutzer"),
	APPROVAL("freischaltung"),
	LOGOUT("abmelden"),
	SURVEYS("projekte"),
	SURVEY_DETAIL("projekt"),
	SURVEY_EDIT("projekt-bearbeiten"),
	SURVEY_GROUPS("projekte-gruppieren"),
	COVER_SCALES("deckungsskalen"),
	COVER_SCALE_EDIT("deckungsskala"),
	PUBLICATIONS("publikationen"),
	PORTAL_STATISTIC("statistik"),
	ADMIN_SURVEYS("admin-projekte"),
	ADMIN_VARIOUS("admin"),
	ADMIN_SHOPPING_CART("admin-warenkorb"),
	ADMIN_MESSAGES("admin-meldungen"),
	NEW_SAMPLE("aufnahme"),
	OCCURRENCES("funde"),
	MY_OCCURRENCES("meine-funde"),
	TAXON_INFO("taxon"),
	TAXON_SELECTION("taxonauswahl"),
	DISTRIBUTION_MAPS("verbreitungskarten"),
	DYN_DIST_MAP("dynamische-karte"),
	UPLOAD("upload"),
	IMPORTS("importe"),
	SIMPLE_UPLOAD("datei-abgabe"),
	FLORA_IMPORT("tabellen-import"),
	EVA("eva"),
	PLOT_SEARCH("suche"),
	PLOT_SEARCH_NG("suche-felder"),
	MY_SHOPPING_CARTS("warenkoerbe"),
	PUBLISHED_SHOPPING_CARTS("veroeffentlichte-warenkoerbe"),
	ADMIN_SHOPPING_CARTS("alle-warenkoerbe"),
	REQUESTS("anfragen"),
	DOWNLOADS("downloads");

	/**
	 * Fixed per constant when the enum is created. NavigationEvent reads it for both fragments and
	 * for the lookup by name.
	 */
	private final String defaultViewName;

	NavigationTarget(String defaultViewName) {
		this.defaultViewName = defaultViewName;
	}

	public String getDefaultViewName() {
		return defaultViewName;
	}
}
