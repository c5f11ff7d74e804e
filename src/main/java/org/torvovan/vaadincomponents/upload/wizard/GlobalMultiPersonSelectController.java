/*
 * Custom field whose value is a set of persons, edited through a MultiPersonSelectView. A combo
 * box picks a person, an add button puts that person into the set, a list shows the set, and a
 * remove button takes the selected entry out. Every change goes through setInternalValue, which
 * rebuilds the sorted list, hides chosen persons from the combo box and is followed by a value
 * change event. Button enablement comes from three flags that updateEnable combines.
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
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.torvovan.vaadincomponents.upload.MultiPersonSelectView;

/**
 * Controls the {@link MultiPersonSelectView} and the data which should
 * be shown/edited for an multi select.
 */
public class GlobalMultiPersonSelectController extends CustomField<Set<Person>>
{
   /**
    * Created in the constructor, so it exists before initContent wires its listeners.
    */
   MultiPersonSelectView view;

   /**
    * A TreeSet orders persons by their natural ordering and drops any that compare equal.
    */
   private Set<Person> selectedPersons = new TreeSet<>();

   private boolean enableAdd = false;
   private boolean readOnly = false;

   private boolean enableRemove = false;

   GlobalMultiPersonSelectController(FloraDbContext context, ListSelect selectedPersons)
   {
      view = new MultiPersonSelectView(context, selectedPersons);
   }

   @Override
   protected Component initContent()
   {
      // Null selection is allowed so that clearing the combo box turns adding off again.
      view.getPersonComboBox().setNullSelectionAllowed(true);
      view.getPersonComboBox().setImmediate(true);
      view.getPersonComboBox()
               .addValueChangeListener(
                     (Property.ValueChangeListener & Serializable) e -> {
                        if (e.getProperty().getValue() == null)
                        {
                           enableAdd = false;
                           updateEnable();
                        }
                        else
                        {
                           enableAdd = true;
                           updateEnable();
                        }
                     });
      view.getAddButton()
               .addClickListener((Button.ClickListener & Serializable) e -> {
                  // Add and remove both go through setInternalValue, which refreshes the list and
                  // the combo box exclusions, and then notify listeners.
                  selectedPersons.add(view.getPersonComboBox().getValue());
                  setInternalValue(selectedPersons);
                  fireValueChange(false);
               });
      view.getSelectedPersons().setImmediate(true);
      view.getSelectedPersons()
               .addValueChangeListener(
                     (Property.ValueChangeListener & Serializable) e -> {
                        // The list's value is null when nothing is selected, which disables
                        // remove.
                        if (e.getProperty().getValue() == null)
                        {
                           enableRemove = false;
                        }
                        else
                        {
                           enableRemove = true;
                        }
                        updateEnable();
                     });
      view.getRemoveButton()
               .addClickListener((Button.ClickListener & Serializable) e -> {
                  selectedPersons.remove(view.getSelectedPersons().getValue());
                  setInternalValue(selectedPersons);
                  fireValueChange(false);
               });
      // Sets the initial button state; both flags start false, so both buttons start disabled.
      updateEnable();
      return view;
   }

   @Override
   public void setReadOnly(boolean readOnly)
   {
      // Kept in a local flag; its effect is limited to disabling the two buttons through
      // updateEnable.
      this.readOnly = readOnly;
      updateEnable();
   }

   @Override
   public boolean isReadOnly()
   {
      return readOnly;
   }

   private void updateEnable()
   {
      // While read-only, both buttons are disabled.
      view.getAddButton().setEnabled(!readOnly && enableAdd);
      view.getRemoveButton().setEnabled(!readOnly && enableRemove);
   }

   @Override
   public Class<? extends Set<Person>> getType()
   {
      return null;
   }

   @Override
   protected Set<Person> getInternalValue()
   {
      // Returns a copy, so callers cannot change the field's set directly.
      return new HashSet<>(selectedPersons);
   }

   @Override
   protected void setInternalValue(Set<Person> newValue)
   {
      // Copies the new value into a fresh TreeSet, so later add and remove calls edit this copy,
      // not the caller's set.
      selectedPersons = new TreeSet<Person>(newValue);
      BeanItemContainer<Person> c = new BeanItemContainer<>(Person.class,
            selectedPersons);
      view.getSelectedPersons().setContainerDataSource(c);
      // Sorts the list ascending by lastName for display, independent of the TreeSet's order.
      c.sort(new String[]
      {
            "lastName"
      }, new boolean[]
      {
            true
      });
      // Ids of selected persons are removed from the combo box, so a person cannot be added twice.
      view.getPersonComboBox().setRemovedIds(selectedPersons.stream()
               .map(AbstractBaseType::getId).collect(Collectors.toSet()));
      super.setInternalValue(newValue);

   }

}
