/*
 * Checks that URIUtil reads taxonName and viewId only from a fragment that starts with "!" and
 * holds semicolon-separated key=value pairs. Writing the fragment back emits only the taxon name,
 * and a fragment without parameters is empty.
 */
package org.torvovan.vaadincomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class URIUtilTest {

	@Test
	public void readsTaxonNameAndViewIdAndWritesTheTaxonName() {
		URIParams params = URIUtil.createURIParams("!taxonName=Bombina bombina;viewId=map;surveyId=1;hash");
		assertEquals("Bombina bombina", params.getTaxonName());
		assertEquals("map", params.getViewId());
		assertNull(URIUtil.createURIParams("taxonName=Bombina bombina").getTaxonName());
		assertEquals("!taxonName=Bombina bombina", URIUtil.createURIFragment(params));
		assertEquals("", URIUtil.createURIFragment(new URIParams(), false));
	}
}
