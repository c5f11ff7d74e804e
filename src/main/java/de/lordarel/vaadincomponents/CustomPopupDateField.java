package de.lordarel.vaadincomponents;

import com.vaadin.data.util.converter.Converter;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PopupDateField;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * A popup date field with java.time access. A date the user types that cannot be read, or that
 * lies outside the field's range, is answered with the notification text.
 */
public class CustomPopupDateField extends PopupDateField {

	private String notificationText;

	public CustomPopupDateField() {
		addValueChangeListener(event -> {
			Date value = getValue();
			if (value != null && ((getRangeStart() != null && value.before(getRangeStart()))
					|| (getRangeEnd() != null && value.after(getRangeEnd())))) {
				Notification.show(notificationText, Notification.Type.WARNING_MESSAGE);
			}
		});
	}

	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}

	@Override
	protected Date handleUnparsableDateString(String dateString) throws Converter.ConversionException {
		Notification.show(notificationText, Notification.Type.WARNING_MESSAGE);
		return super.handleUnparsableDateString(dateString);
	}

	public LocalDate getLocalDateValue() {
		return getValue() == null ? null : getValue().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public void setLocalDateValue(LocalDate date) {
		setValue(date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
	}
}
