/*
 * Contract for a controller that owns a Vaadin component view, exposes its database context and
 * facade, and can be initialised and refreshed.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.ui.Component;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;

import java.io.Serializable;

public interface VaadinController<E extends Component> extends
		Serializable {

	void refresh();

	void init();

	E getView();

	FloraDbContext getContext();

	FloradbFacade getFloradbFacade();

}
