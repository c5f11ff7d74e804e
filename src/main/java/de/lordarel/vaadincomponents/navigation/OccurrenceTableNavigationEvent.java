/*
 * Occurrence table of the named taxon; a null name is left out.
 */
package de.lordarel.vaadincomponents.navigation;

public class OccurrenceTableNavigationEvent extends NavigationEvent {

	public OccurrenceTableNavigationEvent(String taxonName) {
		super(NavigationTarget.OCCURRENCES, taxonName);
	}
}
