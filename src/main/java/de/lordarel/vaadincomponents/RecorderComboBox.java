package de.lordarel.vaadincomponents;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;

/**
 * Chooses the recorder, at first the logged-in user himself.
 */
public class RecorderComboBox extends PersonComboBox {

	public RecorderComboBox(String caption) {
		super(caption);
	}

	@Override
	public void setContext(FloraDbContext context) {
		super.setContext(context);
		setValue(context.getCurrentPerson());
	}
}
