/*
 * Stand-in for the viritin add-on's AbstractForm (not served by Maven Central): a form over one
 * bean whose Field members are bound by name to the bean's properties; the save and reset
 * buttons call the saved and reset handlers with the bean.
 */
package org.vaadin.viritin.form;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;

import java.io.Serializable;

import org.vaadin.viritin.MBeanFieldGroup;

public abstract class AbstractForm<T> extends CustomComponent {

	public interface SavedHandler<T> {
		void onSave(T entity);
	}

	public interface ResetHandler<T> {
		void onReset(T entity);
	}

	private T entity;
	private MBeanFieldGroup<T> fieldGroup;
	private SavedHandler<T> savedHandler;
	private ResetHandler<T> resetHandler;

	protected abstract Component createContent();

	@Override
	public void attach() {
		if (getCompositionRoot() == null) {
			setCompositionRoot(createContent());
		}
		super.attach();
	}

	@SuppressWarnings("unchecked")
	public MBeanFieldGroup<T> setEntity(T entity) {
		this.entity = entity;
		fieldGroup = new MBeanFieldGroup<>((Class<T>) entity.getClass());
		fieldGroup.setItemDataSource(entity);
		fieldGroup.bindMemberFields(this);
		return fieldGroup;
	}

	public MBeanFieldGroup<T> getFieldGroup() {
		return fieldGroup;
	}

	public boolean isValid() {
		return fieldGroup != null && fieldGroup.isValid();
	}

	public void setSavedHandler(SavedHandler<T> savedHandler) {
		this.savedHandler = savedHandler;
	}

	public void setResetHandler(ResetHandler<T> resetHandler) {
		this.resetHandler = resetHandler;
	}

	public void setSaveButton(Button saveButton) {
		saveButton.addClickListener((Button.ClickListener & Serializable) event -> {
			if (savedHandler != null) {
				savedHandler.onSave(entity);
			}
		});
	}

	public void setResetButton(Button resetButton) {
		resetButton.addClickListener((Button.ClickListener & Serializable) event -> {
			if (resetHandler != null) {
				resetHandler.onReset(entity);
			}
		});
	}
}
