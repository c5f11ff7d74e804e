/*
 * Holds one model and one view built on that model. updateLogs is the only method that loads data:
 * it asks the facade for the log messages whose event and status are in the model's filter, and
 * stores the page in the model. initView and refreshView do nothing.
 */
package de.lordarel.vaadincomponents.admin;

import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * Shows the backend's log messages, filtered by event and status.
 */
public class AdminMessagesController extends VaadinControllerImpl<AdminMessagesView> {

	private final AdminLoggingModel model;
	private final AdminMessagesView view;

	public AdminMessagesController() {
		super();
		model = new AdminLoggingModel();
		// The view gets this controller and the same model instance, so it can read what
		// updateLogs stores.
		view = new AdminMessagesView(this, model);
	}

	@Override
	public AdminMessagesView getView() {
		return view;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
	}

	/**
	 * Loads all messages that match the model's filter.
	 */
	public void updateLogs() {
		// The request starts at offset 0 with Integer.MAX_VALUE as its size, so no row limit below
		// the int range is put on the result.
		model.setLogMessages(getFloradbFacade().findLogMessages(model.getLogFilter().getEvents(), model.getLogFilter().getStatus(),
				new OffsetRequestImpl(0, Integer.MAX_VALUE)));
	}
}
