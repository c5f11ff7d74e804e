/*
 * Builds an abstract buffered edit form on Viritin's AbstractForm. Subclasses supply the fields,
 * message and style prefixes and their own localized strings, and this class stacks a caption, a
 * description, the field layout and an OK/discard/cancel bar vertically. Bound fields are
 * buffered, so edits stay in the fields until the wrapped save handler commits them, and discard
 * drops them. Caption and description are reloaded from messages on every attach.
 */
package de.lordarel.vaadincomponents.form;

import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;

import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.viritin.MBeanFieldGroup;
import org.vaadin.viritin.form.AbstractForm;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.vaadincomponents.common.OkButtonBar;

public abstract class LordaRelForm<T> extends AbstractForm<T> {
	private static final Logger LOGGER = LoggerFactory.getLogger(LordaRelForm.class);

	/**
	 * Created while fields are initialized, before any subclass constructor body runs, so
	 * addComponents can be used from the start.
	 */
	private Layout	formLayout		= this.initLayout();
	private Label		caption				= new Label();
	private Label		description		= new Label();

	private OkButtonBar	okButtonBar				= new OkButtonBar();

	/**
	 * Kept so that a later setCanceldHandler call removes the old listener instead of adding a
	 * second one.
	 */
	private Button.ClickListener	cancelClickLisener	= null;

	@Override
	protected Component createContent() {
		this.initFields();
		this.initStyles();
		this.initListeners();
		return new MVerticalLayout(this.caption, this.description, this.formLayout, this.okButtonBar);
	}

	protected void initListeners() {
		// The intersection cast makes the lambda serializable along with the component; discard
		// reverts every buffered field to the bound entity's values.
		this.setResetHandler((ResetHandler<T> & Serializable) (e) -> {
			this.getFieldGroup().discard();
		});
		this.setSaveButton(this.okButtonBar.getCommit());
		this.setResetButton(this.okButtonBar.getDiscard());
	}

	protected void initStyles() {
		this.addStyleName(this.getStylePrefix());
		this.caption.addStyleName("form-caption");
		this.description.addStyleName("form-description");
	}

	@Override
	public MBeanFieldGroup<T> setEntity(final T entity) {
		final MBeanFieldGroup<T> fieldGroup = super.setEntity(entity);
		fieldGroup.setBuffered(true);
		return fieldGroup;
	}

	public void addComponents(final Component... components) {
		this.formLayout.addComponents(components);
	}

	private Layout initLayout() {
		return new FormLayout();
	}

	@Override
	public void attach() {
		super.attach();
		// Default caption and description are set first, so the subclass's updateStrings can
		// overwrite them; keys are the prefix plus ".Caption" and ".Description", e.g. prefix
		// "Login" gives "Login.Caption".
		this.updateDefaultStrings(this.getLocale());
		this.updateStrings(this.getLocale());
	}

	private void updateDefaultStrings(final Locale locale) {
		this.caption.setValue(Messages.getString(this.getMessagePrefix() + ".Caption", locale));
		this.description.setValue(Messages.getString(this.getMessagePrefix() + ".Description", locale));
	}

	@Override
	public void setSavedHandler(final SavedHandler<T> savedHandler) {
		// Null is passed straight through, which clears the handler.
		if (savedHandler == null) {
			super.setSavedHandler(savedHandler);
		} else {
			final SavedHandler<T> delegate = new SavedHandler<T>() {
				@Override
				public void onSave(final T entity) {
					// Commit runs before the caller's handler, so that handler sees the entity
					// with the field values written in; if the commit throws, the failure is only
					// logged and the handler is not called.
					try {
						LordaRelForm.this.getFieldGroup().commit();
						savedHandler.onSave(entity);
					} catch (final FieldGroup.CommitException e) {
						LOGGER.warn("Commiting form failed", e);
					}
				}
			};
			super.setSavedHandler(delegate);
		}
	}

	public void setCanceldHandler(final CanceledHandler canceledHandler) {
		if (this.cancelClickLisener != null) {
			this.okButtonBar.getCancel().removeClickListener(this.cancelClickLisener);
		}
		// A null handler still installs a listener, which then does nothing on click.
		this.cancelClickLisener = (Button.ClickListener & Serializable) (e) -> {
			if (canceledHandler != null) {
				canceledHandler.onCancel();
			}
		};
		this.okButtonBar.getCancel().addClickListener(this.cancelClickLisener);
	}

	protected abstract void updateStrings(final Locale locale);

	protected abstract String getMessagePrefix();

	protected abstract String getStylePrefix();

	protected abstract void initFields();

}
