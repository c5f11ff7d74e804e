/*
 * Checks how URIParameter splits a view fragment: the first segment is the view name, and each
 * later segment becomes an indexed, URL-decoded parameter, with null past the end.
 */
package de.lordarel.vaadincomponents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class URIParameterTest {

	@Test
	public void parametersFollowTheViewNameAndAreDecoded() {
		URIParameter uriParameter = URIParameter.parse("taxon/Bombina%20bombina/12");
		assertEquals("Bombina bombina", uriParameter.getPathParameter(0));
		assertEquals("12", uriParameter.getPathParameter(1));
		assertNull(uriParameter.getPathParameter(2));
		assertArrayEquals(new String[] { "Bombina bombina", "12" }, uriParameter.getPathParamters());
	}

	@Test
	public void aViewWithoutParametersHasNone() {
		// A trailing slash after the view name gives an empty array, not one empty parameter.
		assertEquals(0, URIParameter.parse("aktivierung/").getPathParamters().length);
		assertNull(URIParameter.parse("projekte/").getPathParameter(0));
		// Without a slash, extractPathParameters keeps the whole text as one parameter and decodes
		// the plus sign to a space.
		assertArrayEquals(new String[] { "a b" }, URIParameter.extractPathParameters("a+b"));
	}
}
