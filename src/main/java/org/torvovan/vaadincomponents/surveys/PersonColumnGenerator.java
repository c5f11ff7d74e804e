/*
 * Table column generator that renders a Person-typed cell as a label showing the first and last
 * name, separated by one space.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.Property;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import de.unigreifswald.botanik.floradb.types.Person;

public class PersonColumnGenerator implements Table.ColumnGenerator {

    @Override
    public Object generateCell(Table source, Object itemId, Object columnId) {
        Property<Person> prop = source.getItem(itemId).getItemProperty(columnId);
        // Cells whose property is not typed Person, or whose value is null, produce no component
        // and return null.
        if (prop.getType().equals(Person.class) && prop.getValue() != null) {
            final Person person = prop.getValue();
            Label label = new Label();
            label.setValue(person.getFirstName() + ' ' + person.getLastName());
            return label;
        }
        return null;
    }
}
