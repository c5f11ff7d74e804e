package de.lordarel.portal;

import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.Panel;
import com.vaadin.ui.UI;

import de.lordarel.vaadincomponents.header.HeaderMenu;
import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.notification.NotificationService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Opens the UI as the servlet does, with the Spring context of the start, and drives it like a
 * user: navigate, fill fields, click buttons, read the screen, the notifications and the mails.
 */
public abstract class UITestSupport {

	protected AnnotationConfigApplicationContext applicationContext;
	protected PortalUI ui;
	/**
	 * Every message logged to NotificationService's logger, oldest first; the list is never
	 * cleared within a test.
	 */
	protected final List<String> mails = new ArrayList<>();
	private final AppenderSkeleton mailbox = new AppenderSkeleton() {
		@Override
		protected void append(LoggingEvent event) {
			mails.add(event.getRenderedMessage());
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			// Only getRenderedMessage is read, so no layout is needed.
			return false;
		}
	};

	@Before
	public void openUI() {
		applicationContext = new AnnotationConfigApplicationContext(PortalConfig.class);
		// Removed again in close, so the static logger stops feeding this test's list.
		Logger.getLogger(NotificationService.class).addAppender(mailbox);
		openBrowserSession();
	}

	/**
	 * A new browser session: a new VaadinSession and UI on the same application.
	 */
	protected void openBrowserSession() {
		// A session without a service whose hasLock always returns true, so Vaadin's lock checks
		// pass on the test thread without locking.
		VaadinSession session = new VaadinSession(null) {
			@Override
			public boolean hasLock() {
				return true;
			}
		};
		VaadinSession.setCurrent(session);
		// access runs the task at once on the calling thread, so its effect is visible at the next
		// test step. The returned future is null.
		ui = new PortalUI(applicationContext) {
			@Override
			public Future<Void> access(Runnable runnable) {
				runnable.run();
				return null;
			}
		};
		// Session and UI are made current before doInit, since Vaadin code looks them up through
		// these thread-locals.
		ui.setSession(session);
		UI.setCurrent(ui);
		// the browser's first request: the page address and nothing else
		ui.doInit((VaadinRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { VaadinRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "v-loc".equals(args[0]) ? "http://localhost:8080/" : null), 1, null);
	}

	@After
	public void close() {
		// Clears the thread-locals so the next test starts without a current UI or session, then
		// closes the context.
		Logger.getLogger(NotificationService.class).removeAppender(mailbox);
		UI.setCurrent(null);
		VaadinSession.setCurrent(null);
		applicationContext.close();
	}

	protected FloraDbContext context() {
		// The FloraDbContext bean holds the login state that the tests check.
		return applicationContext.getBean(FloraDbContext.class);
	}

	protected <T> T bean(Class<T> type) {
		return applicationContext.getBean(type);
	}

	protected void navigate(String state) {
		ui.getNavigator().navigateTo(state);
	}

	protected String state() {
		return ui.getNavigator().getState();
	}

	/**
	 * Fills the login fields found by id and clicks Anmelden. A failed login shows only as a
	 * notification.
	 */
	protected void login(String email, String password) {
		navigate("login");
		((AbstractTextField) find(screen(), c -> "emailField".equals(c.getId())).get(0)).setValue(email);
		((AbstractTextField) find(screen(), c -> "passwordField".equals(c.getId())).get(0)).setValue(password);
		click("Anmelden");
	}

	protected Component screen() {
		// The current view is the content of the first Panel in the UI's depth-first order.
		return ((Panel) find(ui, c -> c instanceof Panel).get(0)).getContent();
	}

	/**
	 * Clicks the button of the screen with this caption.
	 */
	protected void click(String caption) {
		click(screen(), caption);
	}

	/**
	 * Clicks the first matching button in depth-first order. With no match, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	protected static void click(Component root, String caption) {
		((Button) find(root, c -> c instanceof Button && caption.equals(c.getCaption())).get(0)).click();
	}

	/**
	 * Clicks the menu entry with this caption.
	 */
	protected void menu(String caption) {
		((Button) find(ui, c -> c instanceof HeaderMenu.ShortcutButton && caption.equals(c.getCaption())).get(0)).click();
	}

	/**
	 * The text field of the screen with this caption or input prompt.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends AbstractTextField> T field(String caption) {
		// Matching on the input prompt as well finds fields that have no caption.
		return (T) find(screen(), c -> c instanceof AbstractTextField
				&& (caption.equals(c.getCaption()) || caption.equals(((AbstractTextField) c).getInputPrompt()))).get(0);
	}

	protected List<String> texts(Component root) {
		// Labels give their value and buttons their caption; other components are left out.
		return find(root, c -> c instanceof Button || c instanceof Label)
				.stream().map(c -> c instanceof Label ? ((Label) c).getValue() : c.getCaption()).collect(Collectors.toList());
	}

	/**
	 * The captions and descriptions of the notifications shown since the last call.
	 */
	@SuppressWarnings("unchecked")
	protected String notifications() {
		try {
			// Page keeps shown notifications in a private list. Each becomes "caption:
			// description", joined by newlines, and no list gives an empty string. The field is
			// then set to null, so the next call returns only later notifications.
			Field field = Page.class.getDeclaredField("notifications");
			field.setAccessible(true);
			List<Notification> shown = (List<Notification>) field.get(ui.getPage());
			String text = shown == null ? "" : shown.stream().map(n -> n.getCaption() + ": " + n.getDescription()).collect(Collectors.joining("\n"));
			field.set(ui.getPage(), null);
			return text;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static List<Component> find(Component root, Predicate<Component> predicate) {
		// Pre-order depth-first search: the root comes before its children, and children follow
		// their container's order, so get(0) is the first match in that order.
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
