/*
 * Places a person picker, a ">" and a "<" button and a caller-supplied list of chosen persons side
 * by side, three centimetres high. The view only builds and exposes these parts. Moving persons
 * between the picker and the list is left to whoever attaches handlers to the buttons returned by
 * getAddButton and getRemoveButton.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.ListSelect;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.PersonComboBox;

public class MultiPersonSelectView extends CustomComponent {

    private PersonComboBox personComboBox;
    private Button addButton;
    private Button removeButton;
    private FloraDbContext context;
	private ListSelect selectedPersons;


    /**
     * The list is shared with the caller, who keeps its container, and this view only styles and
     * places it.
     */
    public MultiPersonSelectView(FloraDbContext context, ListSelect field) {
        // Both fields must be set before buildMainLayout, since it passes the context to the
        // person picker and adds the list to the layout. Swapping the order would hand both of
        // them null.
        this.context = context;
        this.selectedPersons = field;
        setCompositionRoot(buildMainLayout());
        
        // Allowing null selection lets the list be left with nothing picked. Captions come from
        // each item's "identifier" property, so items need that property to show a name.
        field.setNullSelectionAllowed(true);
        field.setItemCaptionMode(AbstractSelect.ItemCaptionMode.PROPERTY);
    	field.setItemCaptionPropertyId("identifier");
    }

    private HorizontalLayout buildMainLayout() {
        HorizontalLayout mainLayout = new HorizontalLayout();
        mainLayout.setImmediate(false);
        // A width of "-1px" leaves the size undefined, so the layout grows with its content. The
        // height is fixed at 3.0cm on both the layout and this component.
        mainLayout.setWidth("-1px");
        mainLayout.setHeight("3.0cm");
        mainLayout.setMargin(false);
        mainLayout.setSpacing(true);
        this.setWidth("-1px");
        this.setHeight("3.0cm");

        // verticalLayout ; Person selection layout
        mainLayout.addComponent(buildPersonSelectionLayout());

        selectedPersons.setImmediate(true);
        selectedPersons.setWidth("12.0em");
        // The list fills the full 3.0cm height beside the picker and is centred vertically.
        selectedPersons.setHeight("100.0%");
        mainLayout.addComponent(selectedPersons);
        mainLayout.setComponentAlignment(selectedPersons, Alignment.MIDDLE_LEFT);

        return mainLayout;
    }

    private VerticalLayout buildPersonSelectionLayout() {
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setImmediate(false);
        verticalLayout.setWidth("100.0%");
        verticalLayout.setHeight("100.0%");
        verticalLayout.setMargin(false);

        HorizontalLayout addRemoveLayout = buildAddRemoveLayout();
        verticalLayout.addComponent(addRemoveLayout);
        verticalLayout.setComponentAlignment(addRemoveLayout, Alignment.MIDDLE_LEFT);

        return verticalLayout;
    }

    private HorizontalLayout buildAddRemoveLayout() {
        HorizontalLayout horizontalLayout = new HorizontalLayout();
        horizontalLayout.setImmediate(false);
        horizontalLayout.setWidth("-1px");
        horizontalLayout.setHeight("-1px");
        horizontalLayout.setMargin(false);
        horizontalLayout.setSpacing(true);

        // The picker's caption is the deputy custodians label, and it searches within the given
        // context.
        personComboBox = new PersonComboBox(Messages.getString("Survey.deputyCustodians"));
        personComboBox.setContext(context);
        horizontalLayout.addComponent(personComboBox);

        horizontalLayout.addComponent(buildButtonLayout());

        return horizontalLayout;
    }

    private VerticalLayout buildButtonLayout() {
        VerticalLayout verticalLayout = new VerticalLayout();
        verticalLayout.setImmediate(false);
        verticalLayout.setWidth("-1px");
        verticalLayout.setHeight("-1px");
        verticalLayout.setMargin(false);
        verticalLayout.setSpacing(true);
        
        addButton = new Button();
        this.addButton.setCaption(">");
        this.addButton.setImmediate(true);
        // Both buttons take the full width of their column, so they line up one above the other.
        this.addButton.setWidth("100.0%");
        this.addButton.setHeight("-1px");
        verticalLayout.addComponent(this.addButton);
        
        removeButton = new Button();
        this.removeButton.setCaption("<");
        this.removeButton.setImmediate(true);
        this.removeButton.setWidth("100.0%");
        this.removeButton.setHeight("-1px");
        verticalLayout.addComponent(this.removeButton);

        return verticalLayout;
    }

    public PersonComboBox getPersonComboBox() {
        return personComboBox;
    }

	public Button getAddButton() {
		return addButton;
	}

	public Button getRemoveButton() {
		return removeButton;
	}
	
	public ListSelect getSelectedPersons() {
		return selectedPersons;
	}

}
