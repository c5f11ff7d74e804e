/*
 * Dynamic distribution map of the named taxon; a null name is left out.
 */
package de.lordarel.vaadincomponents.navigation;

public class DynDistMapNavigationEvent extends NavigationEvent {

	public DynDistMapNavigationEvent(String taxonName) {
		super(NavigationTarget.DYN_DIST_MAP, taxonName);
	}
}
