package de.lordarel.portal;

import com.vaadin.server.VaadinSession;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * Beans of this scope live once per browser session, kept as attributes of the current
 * VaadinSession.
 */
public class VaadinSessionScope implements Scope {

	public static final String NAME = "vaadinSession";

	@Override
	public Object get(String name, ObjectFactory<?> objectFactory) {
		VaadinSession session = VaadinSession.getCurrent();
		Object bean = session.getAttribute(NAME + "." + name);
		if (bean == null) {
			bean = objectFactory.getObject();
			session.setAttribute(NAME + "." + name, bean);
		}
		return bean;
	}

	@Override
	public Object remove(String name) {
		VaadinSession session = VaadinSession.getCurrent();
		Object bean = session.getAttribute(NAME + "." + name);
		session.setAttribute(NAME + "." + name, null);
		return bean;
	}

	@Override
	public void registerDestructionCallback(String name, Runnable callback) {
		// nothing to destroy: the beans end with the session
	}

	@Override
	public Object resolveContextualObject(String key) {
		return null;
	}

	@Override
	public String getConversationId() {
		return null;
	}
}
