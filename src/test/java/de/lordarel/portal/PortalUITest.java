/*
 * Checks what a fresh, anonymous session sees: the home tiles, the static about page and the
 * system information page.
 */
package de.lordarel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Label;

import java.util.List;

import org.junit.Test;
import org.torvovan.vaadincomponents.debug.DebugView;

public class PortalUITest extends UITestSupport {

	@Test
	public void homeShowsTheTilesAndTheMenuLeadsToTheStaticPageAndTheDebugPage() {
		assertEquals("home", state());
		assertTrue(texts(screen()).containsAll(List.of("Daten finden", "Daten beitragen", "Über das Portal", "Systeminformationen")));

		menu("Über das Portal");
		assertEquals("ueber", state());
		Label page = (Label) find(screen(), c -> "static-content".equals(c.getId())).get(0);
		assertTrue(page.getValue().contains("<h1>Über das Portal</h1>"));
		assertTrue(page.getValue().contains("href=\"http://localhost:8080/maps/survey/4275\""));

		menu("Systeminformationen");
		assertEquals("debug", state());
		assertTrue(screen() instanceof DebugView);
		assertEquals("1.0-SNAPSHOT", ((Label) find(screen(), c -> "version".equals(c.getId())).get(0)).getValue());
		// Each test builds a new Spring context, so the expected taxa cache hit count is 0.
		assertTrue(texts(screen()).stream().anyMatch(t -> t.contains("<h2>taxa</h2><ul><li>cacheHits: 0</li>")));
	}
}
