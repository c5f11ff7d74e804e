package de.lordarel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.torvovan.vaadincomponents.debug.DebugView;

public class PortalUITest {

	private AnnotationConfigApplicationContext applicationContext;
	private PortalUI ui;

	@Before
	public void openUI() {
		applicationContext = new AnnotationConfigApplicationContext(PortalConfig.class);
		VaadinSession session = new VaadinSession(null) {
			@Override
			public boolean hasLock() {
				return true;
			}
		};
		VaadinSession.setCurrent(session);
		ui = new PortalUI(applicationContext);
		ui.setSession(session);
		UI.setCurrent(ui);
		// the browser's first request: the page address and nothing else
		ui.doInit((VaadinRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { VaadinRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "v-loc".equals(args[0]) ? "http://localhost:8080/" : null), 1, null);
	}

	@After
	public void close() {
		UI.setCurrent(null);
		VaadinSession.setCurrent(null);
		applicationContext.close();
	}

	@Test
	public void homeShowsTheTilesAndTheMenuLeadsToTheStaticPageAndTheDebugPage() {
		assertEquals("home", ui.getNavigator().getState());
		assertTrue(texts(screen()).containsAll(List.of("Daten finden", "Daten beitragen", "Über das Portal", "Systeminformationen")));

		click("Über das Portal");
		assertEquals("ueber", ui.getNavigator().getState());
		Label page = (Label) find(screen(), c -> "static-content".equals(c.getId())).get(0);
		assertTrue(page.getValue().contains("<h1>Über das Portal</h1>"));
		assertTrue(page.getValue().contains("href=\"http://localhost:8080/maps/survey/1\""));

		click("Systeminformationen");
		assertEquals("debug", ui.getNavigator().getState());
		assertTrue(screen() instanceof DebugView);
		assertEquals("1.0-SNAPSHOT", ((Label) find(screen(), c -> "version".equals(c.getId())).get(0)).getValue());
		assertTrue(texts(screen()).stream().anyMatch(t -> t.contains("<h2>taxa</h2><ul><li>cacheHits: 0</li>")));
	}

	private Component screen() {
		return ((Panel) find(ui, c -> c instanceof Panel).get(0)).getContent();
	}

	private void click(String caption) {
		((Button) find(ui, c -> c instanceof Button && caption.equals(c.getCaption())).get(0)).click();
	}

	private static List<String> texts(Component root) {
		return find(root, c -> c instanceof Button || c instanceof Label).stream()
				.map(c -> c instanceof Label ? ((Label) c).getValue() : c.getCaption()).collect(Collectors.toList());
	}

	private static List<Component> find(Component root, java.util.function.Predicate<Component> predicate) {
		List<Component> found = new ArrayList<>();
		if (predicate.test(root)) {
			found.add(root);
		}
		if (root instanceof HasComponents) {
			((HasComponents) root).forEach(child -> found.addAll(find(child, predicate)));
		}
		return found;
	}
}
