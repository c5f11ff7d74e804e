/*
 * Provides a form field whose value is a set of persons, edited through a MultiPersonSelectView: a
 * combo box picks a person, the add button puts it into the set, a list shows the chosen persons,
 * and the remove button takes out the one selected there. Every add or remove goes through
 * setInternalValue, which copies the set, rebuilds the sorted list container and passes the chosen
 * ids to the combo box. The set is then reported to the SurveyFormLayout and a value change is
 * fired. Button enablement is recomputed from two selection flags and the read-only flag.
 */
package org.torvovan.vaadincomponents.upload.wizard;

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
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;

@SuppressWarnings("serial")
public class MultiPersonSelectController  extends CustomField<Set<Person>>{
    
    MultiPersonSelectView view;
    /**
     * A TreeSet without a comparator orders by Person's natural ordering, so adding a person equal
     * to one already chosen leaves the set unchanged.
     */
    private Set<Person> selectedPersons = new TreeSet<Person>();
    private boolean enableAdd = false;
    private boolean readOnly = false;
    private boolean enableRemove = false;
    private SurveyFormLayout surveyFormLayout;
    
    MultiPersonSelectController(FloraDbContext context, ListSelect selectedPersons,SurveyFormLayout surveyFormLayout){
        view = new MultiPersonSelectView(context, selectedPersons);
        this.surveyFormLayout = surveyFormLayout;
    }

    protected Component initContent() {
        view.getPersonComboBox().setNullSelectionAllowed(true);
        view.getPersonComboBox().setImmediate(true);
        // Add is enabled only while the combo box holds a person; clearing the box to null
        // disables the button again.
        view.getPersonComboBox().addValueChangeListener((Property.ValueChangeListener & Serializable) e ->{
            if (e.getProperty().getValue() == null){
                enableAdd = false;
                updateEnable();
            } else {
                enableAdd = true;
                updateEnable();
            }
        });
        view.getAddButton().addClickListener((Button.ClickListener & Serializable) e -> {
            // The button is enabled only for a non-null combo value, so a null person is not added
            // from here.
            selectedPersons.add(view.getPersonComboBox().getValue());
            setInternalValue(selectedPersons);
            surveyFormLayout.registerSelectedPersons(selectedPersons);
            fireValueChange(false);
        });
        
        view.getSelectedPersons().setImmediate(true);
        view.getSelectedPersons().addValueChangeListener((Property.ValueChangeListener & Serializable)e ->{
            if (e.getProperty().getValue()==null){
                enableRemove =false;
            } else {
                enableRemove = true;
            }
            updateEnable();
        });
        view.getRemoveButton().addClickListener((Button.ClickListener & Serializable)e -> {
            // The list's item ids are the Person beans of its BeanItemContainer, so its
            // single-select value can be cast and removed directly.
            selectedPersons.remove((Person)view.getSelectedPersons().getValue());
            setInternalValue(selectedPersons);
            surveyFormLayout.registerSelectedPersons(selectedPersons);
            fireValueChange(false);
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
    public boolean isReadOnly(){
        return readOnly;
    }
    
    /**
     * While read-only, both buttons are disabled but the flags keep updating. Turning read-only
     * off then applies the latest add and remove state.
     */
    private void updateEnable(){
        view.getAddButton().setEnabled(!readOnly && enableAdd);
        view.getRemoveButton().setEnabled(!readOnly && enableRemove);
    }

    @Override
    public Class<? extends Set<Person>> getType() {
        return null;
    }

    @Override
    protected Set<Person> getInternalValue() {
        // Returns a copy, so a caller changing the result does not alter the field's own set.
        return new TreeSet<Person>(selectedPersons);
    }

    @Override
    public void setInternalValue(Set<Person> newValue) {
        // newValue must not be null, because the TreeSet copy constructor rejects it; the copy
        // also detaches the field from the caller's set.
        selectedPersons = new TreeSet<Person>(newValue);
        BeanItemContainer<Person> c = new BeanItemContainer<>(Person.class,selectedPersons);
        view.getSelectedPersons().setContainerDataSource(c);
        // Sorting by lastName ascending makes the list alphabetical by surname, independent of the
        // TreeSet's own order.
        c.sort(new String[]{"lastName"}, new boolean[]{true});
        view.getPersonComboBox().setRemovedIds(selectedPersons.stream().map(AbstractBaseType::getId).collect(Collectors.toSet()));
        super.setInternalValue(newValue);
    }

}
