/*
 * Displays a survey availability value as a theme image with a localized tooltip instead of
 * editable input. Direction and size only change how the image is chosen and sized when the next
 * value is set.
 */
package org.torvovan.components;

import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Image;

import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.Messages;

public class AvailabilityInfo extends CustomField<SurveyHeader.Availability> {

	private Image image = new Image();

	public static final String DIRECTION_VERTICAL = "v";

	public static final String DIRECTION_HORIZONTAL = "h";

	private String direction = DIRECTION_HORIZONTAL;

	private String size = "50px";

	public AvailabilityInfo() {
		setWidthUndefined();
		addStyleName("availabiltiy-info");
	}

	public AvailabilityInfo(String caption) {
		this();
		if (caption != null) {
			setCaption(caption);
		}
	}

	@Override
	protected Component initContent() {
		image.setImmediate(true);
		return image;
	}

	@Override
	protected void setInternalValue(SurveyHeader.Availability availability) {
		super.setInternalValue(availability);

		if (availability != null) {
			// The file name joins availability.get() and the direction code, so a horizontal field
			// loads a file ending in -h.png.
			ThemeResource themeResource = new ThemeResource("images/sign-" + availability.get() + "-" + direction + ".png");
			image.setDescription(Messages.getString("Survey.Availability." + availability));
			// Any direction other than the horizontal code counts as vertical and fixes the height
			// instead of the width.
			if (DIRECTION_HORIZONTAL.equals(direction)) {
				image.setWidth(size);
			} else {
				image.setHeight(size);
			}
			image.setSource(themeResource);
		} else {
			// A null value removes the image.
			image.setSource(null);
		}
	}

	@Override
	public Class<? extends SurveyHeader.Availability> getType() {
		return SurveyHeader.Availability.class;
	}

	public void setSmall() {
		size = "35px";
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

}
