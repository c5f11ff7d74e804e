/*
 * A form field that edits a set of persons through a MultiPersonSelectView: a combo box picks a
 * person to add, a list shows the current selection, and the remove button drops the highlighted
 * entry. Every add and remove goes through setInternalValue, which copies the set into a new
 * TreeSet, rebuilds the list sorted by last name and hides the chosen persons from the combo box.
 * Button states come from the enableAdd, enableRemove and readOnly flags in updateEnable. The
 * listeners are attached only in initContent.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.ListSelect;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.AbstractBaseType;
import de.unigreifswald.botanik.floradb.types.Person;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;

public class SurveyMultiPersonSelectController extends CustomField<Set<Person>> {
	
	MultiPersonSelectView view;
	
	
	/**
	 * A TreeSet orders persons by their natural ordering, so Person must be Comparable, and two
	 * persons that compare as equal count as one.
	 */
	private Set<Person> selectedPersons = new TreeSet<Person>();

	private boolean enableAdd=false;

	private boolean readOnly=false;

	private boolean enableRemove=false;

	/**
	 * The given ListSelect is made writable and handed to the view, where it becomes the list of
	 * selected persons.
	 */
	SurveyMultiPersonSelectController(FloraDbContext context,ListSelect selectedPersons){
		selectedPersons.setReadOnly(false);
		this.view=new MultiPersonSelectView(context,selectedPersons);
		
	}
	
	@Override
	protected Component initContent() {
		view.getPersonComboBox().setNullSelectionAllowed(true);
		
		view.getPersonComboBox().setImmediate(true);
		
		// Add is enabled while the combo box holds a person and disabled when it is cleared.
		view.getPersonComboBox().addValueChangeListener((Property.ValueChangeListener & Serializable)e->{
			if (e.getProperty().getValue()==null) {
				enableAdd=false;
				updateEnable();
			}
			else {
				enableAdd=true;
				updateEnable();
			}
		});
		
		
		view.getAddButton().addClickListener((Button.ClickListener & Serializable)e->{
			// Adds the person from the combo box; setInternalValue then replaces the set with a
			// sorted copy and removes that person from the combo's options.
			selectedPersons.add(view.getPersonComboBox().getValue());
			setInternalValue(selectedPersons);
			// Listeners are notified only after the internal value and the view have been updated.
			this.fireValueChange(false);
			
		});
		
		view.getSelectedPersons().setImmediate(true);
		view.getSelectedPersons().addValueChangeListener((Property.ValueChangeListener & Serializable)e->{
			if (e.getProperty().getValue()==null) {
				enableRemove=false;
				
			}
			else {
				enableRemove=true;
			}
			updateEnable();
		});
		
		view.getRemoveButton().addClickListener((Button.ClickListener & Serializable)e->{
			// Remove is enabled only while a list entry is selected and the field is not read-only.
			selectedPersons.remove((Person)view.getSelectedPersons().getValue());
			setInternalValue(selectedPersons);
			this.fireValueChange(false);
			
		});
		
		updateEnable();
		return view;
	}


	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		updateEnable();

	}
	
    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

	/**
	 * In read-only state both buttons are disabled. The flags are still recorded and applied once
	 * read-only is cleared.
	 */
	private void updateEnable() {
		view.getAddButton().setEnabled(!readOnly && enableAdd);
		view.getRemoveButton().setEnabled(!readOnly && enableRemove);
	}

	@Override
	public Class<? extends Set<Person>> getType() {
		return null;
	}
	

	@Override
    protected Set<Person> getInternalValue() {
        // Returns a HashSet copy, so a caller that changes the result leaves the internal TreeSet
        // untouched.
        return new HashSet<Person>(selectedPersons);
    }

	@Override
    protected void setInternalValue(Set<Person> newValue) {
		// Replaces the selection with a sorted copy of newValue, then shows it in a new container
		// sorted by lastName in ascending order.
		this.selectedPersons = new TreeSet<Person>(newValue);
		BeanItemContainer<Person> container = new BeanItemContainer<Person>(Person.class, selectedPersons);
		view.getSelectedPersons().setContainerDataSource(container);
		container.sort(new String[] {"lastName"}, new boolean[] {true});
		
        // Hiding the ids of the selected persons keeps the combo box from offering someone who is
        // already in the list.
        view.getPersonComboBox().setRemovedIds(
                selectedPersons.stream().map(AbstractBaseType::getId)
                        .collect(Collectors.toSet()));
        super.setInternalValue(newValue);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Collection<Person> newValue) {
        // The cast requires newValue to be a Set; any other Collection raises a
        // ClassCastException.
        setInternalValue((Set<Person>) newValue);
    }

    @Override
    public Set<Person> getValue() {
        return getInternalValue();
    }
	

}
