/*
 * The user's own occurrences of the named taxon; a null name is left out.
 */
package de.lordarel.vaadincomponents.navigation;

public class MyOccurrenceTableNavigationEvent extends NavigationEvent {

	public MyOccurrenceTableNavigationEvent(String taxonName) {
		super(NavigationTarget.MY_OCCURRENCES, taxonName);
	}
}
