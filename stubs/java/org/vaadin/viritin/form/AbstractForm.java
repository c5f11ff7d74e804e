/*
 * Stand-in for the viritin add-on's AbstractForm (not served by Maven Central): a form over one
 * bean whose Field members are bound by name to the bean's properties (a text field shows an empty
 * property as empty text); its content is created
 * before the first binding. The save, reset and delete buttons call their handlers with the bean;
 * fields are validated when the field group is committed.
 */
package org.vaadin.viritin.form;

import com.vaadin.ui.AbstractTextField;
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

	public interface DeleteHandler<T> {
		void onDelete(T entity);
	}

	private T entity;
	private MBeanFieldGroup<T> fieldGroup;
	private SavedHandler<T> savedHandler;
	private ResetHandler<T> resetHandler;
	private DeleteHandler<T> deleteHandler;
	private Button saveButton;
	private Button resetButton;
	private Button deleteButton;

	protected abstract Component createContent();

	@Override
	public void attach() {
		createContentOnce();
		super.attach();
	}

	private void createContentOnce() {
		if (getCompositionRoot() == null) {
			setCompositionRoot(createContent());
		}
	}

	@SuppressWarnings("unchecked")
	public MBeanFieldGroup<T> setEntity(T entity) {
		createContentOnce();
		this.entity = entity;
		fieldGroup = new MBeanFieldGroup<>((Class<T>) entity.getClass());
		fieldGroup.setItemDataSource(entity);
		fieldGroup.bindMemberFields(this);
		fieldGroup.getFields().stream().filter(field -> field instanceof AbstractTextField)
				.forEach(field -> ((AbstractTextField) field).setNullRepresentation(""));
		return fieldGroup;
	}

	public T getEntity() {
		return entity;
	}

	public MBeanFieldGroup<T> getFieldGroup() {
		return fieldGroup;
	}

	public boolean isValid() {
		return fieldGroup != null && fieldGroup.isValid();
	}

	/**
	 * This stand-in validates only when the field group is committed.
	 */
	public void setEagerValidation(boolean eagerValidation) {
	}

	public void setSavedHandler(SavedHandler<T> savedHandler) {
		this.savedHandler = savedHandler;
	}

	public void setResetHandler(ResetHandler<T> resetHandler) {
		this.resetHandler = resetHandler;
	}

	public void setDeleteHandler(DeleteHandler<T> deleteHandler) {
		this.deleteHandler = deleteHandler;
	}

	public Button getSaveButton() {
		return saveButton;
	}

	public void setSaveButton(Button saveButton) {
		this.saveButton = saveButton;
		saveButton.addClickListener((Button.ClickListener & Serializable) event -> {
			if (savedHandler != null) {
				savedHandler.onSave(entity);
			}
		});
	}

	public Button getResetButton() {
		return resetButton;
	}

	public void setResetButton(Button resetButton) {
		this.resetButton = resetButton;
		resetButton.addClickListener((Button.ClickListener & Serializable) event -> {
			if (resetHandler != null) {
				resetHandler.onReset(entity);
			}
		});
	}

	public Button getDeleteButton() {
		return deleteButton;
	}

	public void setDeleteButton(Button deleteButton) {
		this.deleteButton = deleteButton;
		deleteButton.addClickListener((Button.ClickListener & Serializable) event -> {
			if (deleteHandler != null) {
				deleteHandler.onDelete(entity);
			}
		});
	}
}
