package de.lordarel.vaadincomponents;

import com.vaadin.ui.CustomComponent;

import java.util.Locale;

/**
 * A component whose texts follow its locale: they are set when it is attached and whenever the
 * locale changes.
 */
public abstract class I18NCustomComponent extends CustomComponent {

	public abstract void updateStrings(Locale locale);

	@Override
	public void attach() {
		super.attach();
		updateStrings(getLocale());
	}

	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		updateStrings(locale);
	}
}
