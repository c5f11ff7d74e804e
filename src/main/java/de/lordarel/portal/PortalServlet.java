/*
 * Maps every URL to the Vaadin servlet with PortalUI as its UI class and owns the Spring context
 * built from PortalConfig: the context is created after Vaadin's own initialization, read by
 * PortalUI's no-argument constructor through getApplicationContext, and closed on destroy.
 */
package de.lordarel.portal;

import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.VaadinServlet;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Builds the Spring context once for the web application and hands it to every UI.
 */
@WebServlet(urlPatterns = "/*", asyncSupported = true)
@VaadinServletConfiguration(ui = PortalUI.class, productionMode = false)
public class PortalServlet extends VaadinServlet {

	private transient AnnotationConfigApplicationContext applicationContext;

	@Override
	protected void servletInitialized() throws ServletException {
		super.servletInitialized();
		applicationContext = new AnnotationConfigApplicationContext(PortalConfig.class);
	}

	/**
	 * Null until servletInitialized has run.
	 */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void destroy() {
		applicationContext.close();
		super.destroy();
	}
}
