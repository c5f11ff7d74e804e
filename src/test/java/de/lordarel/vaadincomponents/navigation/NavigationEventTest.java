/*
 * Checks that navigation events and view ids map both ways. Each target's default view name
 * resolves back to that target, and an unknown id falls back to HOME. Fragments built from events
 * parse back into their parameters.
 */
package de.lordarel.vaadincomponents.navigation;

import static org.junit.Assert.assertEquals;

import de.lordarel.vaadincomponents.URIParameter;

import org.junit.Test;

public class NavigationEventTest {

	@Test
	public void everyViewIdLeadsBackToItsTarget() {
		for (NavigationTarget target : NavigationTarget.values()) {
			assertEquals(target, NavigationEvent.fromViewId(target.getDefaultViewName()).target);
		}
		assertEquals(NavigationTarget.HOME, NavigationEvent.fromViewId("unbekannt").target);
	}

	@Test
	public void theFragmentCarriesTheParametersToTheScreen() {
		String fragment = new TaxonInfoNavigationEvent("Bombina bombina").toFragment();
		assertEquals("taxon/Bombina bombina", fragment);
		assertEquals("Bombina bombina", URIParameter.parse(fragment).getPathParameter(0));
		// toFragment leaves the space raw while toLinkFragment percent-encodes it, and
		// URIParameter.parse decodes both to the same name.
		String link = new TaxonInfoNavigationEvent("Bombina bombina").toLinkFragment();
		assertEquals("taxon/Bombina%20bombina", link);
		assertEquals("Bombina bombina", URIParameter.parse(link).getPathParameter(0));
		// A null argument adds no parameter segment, so the fragment is the bare view name.
		assertEquals("funde", new OccurrenceTableNavigationEvent(null).toFragment());
		assertEquals("-1", URIParameter.parse(new CoverScaleEditNavigationEvent().toFragment()).getPathParameter(0));
	}
}
