/*
 * Shows log messages in a table that can be filtered by event and status, both multi-select groups
 * written into the model's log filter. Any filter change and the Refresh button call
 * updateLogContainer. That method makes the controller reload the logs, then replaces the shared
 * container's rows with the model's current messages. The constructor never loads data, so the
 * table stays empty until one of these triggers fires. A generated column gives each row a Details
 * button that opens the message's cause in a window.
 */
package de.lordarel.vaadincomponents.admin;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.LogMessage;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.vaadin.viritin.ListContainer;
import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.fields.MTable;
import org.vaadin.viritin.layouts.MVerticalLayout;

public class AdminMessagesView extends CustomComponent {

	private VerticalLayout mainLayout;
	private AdminMessagesController controller;
	private AdminLoggingModel model;

	/**
	 * One container backs the table for the view's whole life; updateLogContainer refills it in
	 * place instead of swapping in a new data source.
	 */
	private ListContainer<LogMessage> container = new ListContainer<>(
			LogMessage.class);

	public AdminMessagesView(final AdminMessagesController controller,
			final AdminLoggingModel model) {
		super();
		this.controller = controller;
		this.model = model;
		mainLayout = new VerticalLayout();
		mainLayout.addComponent(initMainLayout());

		setCompositionRoot(mainLayout);
	}

	private Component initMainLayout() {
		MTable<LogMessage> messageTable = new MTable<LogMessage>()
				.withFullWidth();

		OptionGroup eventOptionGroup = new OptionGroup("Events");
		eventOptionGroup.setMultiSelect(true);
		eventOptionGroup.addItems(LogMessage.Event.values());
		// Preselects the events already stored in the filter, so the group and the filter start
		// out in agreement.
		eventOptionGroup.setValue(model.getLogFilter().getEvents());
		eventOptionGroup.addValueChangeListener(e -> {
			@SuppressWarnings("unchecked")
			Set<LogMessage.Event> events = (Set<LogMessage.Event>) eventOptionGroup.getValue();
			model.getLogFilter().setEvents(events);
			updateLogContainer();
		});
		
		OptionGroup statusOptionGroup = new OptionGroup("Status");
		statusOptionGroup.setMultiSelect(true);
		statusOptionGroup.addItems(LogMessage.Status.values());
		statusOptionGroup.setValue(model.getLogFilter().getStatus());
		statusOptionGroup.addValueChangeListener(e -> {
			@SuppressWarnings("unchecked")
			Set<LogMessage.Status> status = (Set<LogMessage.Status>) statusOptionGroup.getValue();
			model.getLogFilter().setStatus(status);
			updateLogContainer();
		});

		messageTable.setContainerDataSource(container);
		// The lambda runs for each row, and its itemId is the LogMessage bean itself.
		messageTable.addGeneratedColumn("details", (source, itemId, columnId) -> {
			LogMessage logMessage = (LogMessage) itemId;
			MButton mButton = new MButton("Details",
					e -> {
						Window myWindow = new Window();
						myWindow.setHeight("80%");
						myWindow.setWidth("80%");
						TextArea textArea = new TextArea();
						textArea.setSizeFull();
						textArea.setValue(logMessage.getCause());
						myWindow.setContent(textArea);
						UI.getCurrent().addWindow(myWindow);
					});
			// isBlank covers null, empty and whitespace-only causes, so the button is disabled
			// whenever there is no text to show.
			if (StringUtils.isBlank(logMessage.getCause())) {
				mButton.setEnabled(false);
			}
			return mButton;
		});
		// Sets the column order; "details" is the generated column defined above.
		messageTable.setVisibleColumns("id", "timestamp", "event", "status", "entityId",
				"details");

		MButton refreshButton = new MButton("Refresh", event -> {
			updateLogContainer();
		});
		return new MVerticalLayout(refreshButton, eventOptionGroup, statusOptionGroup, messageTable);
	}
	
	private void updateLogContainer() {
		// The controller must reload first so that the model holds fresh messages before they are
		// copied.
		controller.updateLogs();
		// Clearing before addAll keeps earlier rows from piling up alongside the new ones.
		container.removeAllItems();
		container.addAll(model.getLogMessages().getContent());
	}

}
