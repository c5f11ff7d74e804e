package org.torvovan.vaadincomponents.floraimport;

import com.vaadin.ui.Component;
import com.vaadin.ui.PopupDateField;
import com.vaadin.ui.TextArea;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.PersonComboBox;
import de.lordarel.vaadincomponents.RecorderComboBox;

import org.vaadin.viritin.fields.MTextField;

public class ColumnFieldFactory {
    
    private FloraDbContext context;

    public ColumnFieldFactory(FloraDbContext context) {
        this.context = context;
    }
    
    /**
     * The caption comes from the column's message key. DETERMINER and RECORDER get combo boxes
     * bound to the context, with the current user chosen. COMMENT and LOCATION_DESCRIPTION share a
     * text area.
     */
    public Component getField(Column column) {
        String caption = Messages.getString(column.getMessageId());
            
        switch(column){
        case DETERMINER: 
            PersonComboBox personComboBox = new PersonComboBox(caption);
            personComboBox.setContext(context);
            // as in the plot form, the user himself is the determiner unless he chooses another
            personComboBox.setValue(context.getCurrentPerson());
            return personComboBox; 
        case RECORDER: 
            RecorderComboBox recorderComboBox = new RecorderComboBox(caption);
            recorderComboBox.setContext(context);
            return recorderComboBox;
        case COMMENT:
        case LOCATION_DESCRIPTION :
            TextArea textArea =  new TextArea(caption);
            textArea.setInputPrompt(caption + "...");
            return textArea;
        case DATE:
            return new PopupDateField(caption);
        default: 
            // Every column not listed above, including LAT, WKT and the UUIDs, gets a plain text
            // field with a "caption..." prompt.
            return new MTextField(caption).withInputPrompt(caption + "...");
        }
    }
    
}
