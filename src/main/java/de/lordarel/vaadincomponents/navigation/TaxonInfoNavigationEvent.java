/*
 * Taxon info screen; its fragment looks like taxon/Bombina bombina.
 */
package de.lordarel.vaadincomponents.navigation;

public class TaxonInfoNavigationEvent extends NavigationEvent {

	public TaxonInfoNavigationEvent(String taxonName) {
		super(NavigationTarget.TAXON_INFO, taxonName);
	}
}
