/*
 * Turns a list of occurrences into rows of a Vaadin IndexedContainer. updateContainer first clears
 * the container. It then calls addToContainer once per occurrence, which adds an item keyed by the
 * occurrence and sets its properties under the ids in Constants. Each row gets an edit/details
 * button and a delete button whose listeners forward the occurrence to the caller's EditCallback.
 * A delete is forwarded only after a confirmation dialog is accepted. The coordinate text and
 * coordinate-system label come from the sample's position type.
 */
package org.torvovan.vaadincomponents.occurrence.table.controller;

import com.vaadin.data.Item;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.vaadin.dialogs.ConfirmDialog;

/**
 * maps from occurrence bean to a vaadin container
 *
 */
public class OccurrenceMapper implements Serializable {
   
    private static final Logger LOGGER = Logger.getLogger(OccurrenceMapper.class);
    
    /**
     * Fills the occurrence container with the given occurrences
     */
    public void updateContainer(final IndexedContainer occurrencesContainer, final List<Occurrence> occurrences,
            final EditCallback editCallback) {
        // Old rows are dropped first, so an empty list leaves an empty container.
        occurrencesContainer.removeAllItems();

        for (final Occurrence occurrence : occurrences) {
           // Failures are logged per occurrence so the remaining rows still get added. addItem
           // runs before any property is set, so a failure part way through can leave a partly
           // filled row in the container.
           try {
               addToContainer(occurrencesContainer, occurrence, editCallback);
           } catch(Exception e) {
               LOGGER.error("Failure adding occurrence to container: " + occurrence, e);
           }
        }
    }


    /**
     * The same listener is attached whether the button reads edit or details. The callback decides
     * what to show.
     */
    private class DetailInfoListener implements Button.ClickListener {

        private final Occurrence occurrence;
        private final EditCallback editCallback;

        public DetailInfoListener(final Occurrence occurrence, final EditCallback editCallback) {
            this.occurrence = occurrence;
            this.editCallback = editCallback;
        }

        @Override
        public void buttonClick(final Button.ClickEvent event) {
            editCallback.editOccurrence(occurrence);
        }

    }

    private class DeleteListener implements Button.ClickListener {

        private final Occurrence occurrence;
        private final EditCallback editCallback;

        public DeleteListener(final Occurrence occurrence, final EditCallback editCallback) {
            this.occurrence = occurrence;
            this.editCallback = editCallback;
        }

        @Override
        public void buttonClick(final Button.ClickEvent event) {
            // The callback runs only when the user confirms. Choosing no or closing the dialog
            // deletes nothing.
            ConfirmDialog.show(event.getComponent().getUI(), Messages.getString("OccurrenceMapper.applyDeleteHeading"),
                    Messages.getString("OccurrenceMapper.applyDeleteText") + " :"
                            + occurrence.getTaxon().getName() + " (" + occurrence.getUuid() + ")",
                            Messages.getString("Button.yes"), Messages.getString("Button.no"), new ConfirmDialog.Listener() {

                                @Override
                                public void onClose(final ConfirmDialog dialog) {
                                    if (dialog.isConfirmed()) {
                                        editCallback.deleteOccurrence(occurrence);
                                    }
                                }
                            });

        }

    }
    
    private void addToContainer(final IndexedContainer occurrencesContainer, final Occurrence occurrence,
            final EditCallback callback) {
        // The occurrence itself is the item id. IndexedContainer returns null for an id that is
        // already present, and getItemProperty returns null for a property id the container lacks.
        // In either case the following calls throw, and updateContainer catches and logs it.
        final Item item = occurrencesContainer.addItem(occurrence);

        Button detailButton = new Button(occurrence.getSample().isAllowEdit() ? Messages.getString("Button.edit"): Messages.getString("Button.details"));
        detailButton.addClickListener(new DetailInfoListener(occurrence, callback));
        detailButton.addStyleName("occurrence-detail");
        item.getItemProperty(Constants.COLUMN_EDIT).setValue(detailButton);

        Button deleteButton = new Button(Messages.getString("Button.delete"));
        deleteButton.addClickListener(new DeleteListener(occurrence, callback));
        // When the sample may not be edited, the button is disabled, so the confirmation dialog
        // can never open.
        deleteButton.setEnabled(occurrence.getSample().isAllowEdit());
        item.getItemProperty(Constants.COLUMN_DELETE).setValue(deleteButton);

        item.getItemProperty(Constants.COLUMN_ID).setValue(occurrence.getId());
        item.getItemProperty(Constants.COLUMN_COMMENT).setValue(occurrence.getComment());

        // With no determiner the cell is an empty string. Otherwise it is first name, a space,
        // then last name.
        String determinerName = "";

        if (occurrence.getDeterminer() != null) {
            determinerName = occurrence.getDeterminer().getFirstName() + " " + occurrence.getDeterminer().getLastName();
        }
        item.getItemProperty(Constants.COLUMN_DETERMINER_NAME).setValue(determinerName);

        item.getItemProperty(Constants.COLUMN_ENTERED_SREF).setValue(getEnteredSref(occurrence));
        item.getItemProperty(Constants.COLUMN_ENTERED_SREF_SYSTEM).setValue(getEnteredSrefSystem(occurrence));
        item.getItemProperty(Constants.COLUMN_EXTERNAL_KEY).setValue(occurrence.getExternalKey());
        
        final LocalDateTime lastModifcationDate = occurrence.getSample().getModificationDate();
        // A null modification date leaves the property at the container's default value. A set
        // date is shown as day.month.year hour:minute.
        if(lastModifcationDate != null) {
            item.getItemProperty(Constants.COLUMN_MODIFICATION_DATE).setValue(lastModifcationDate.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")));
        }
        
        item.getItemProperty(Constants.COLUMN_FORMATED_DATE).setValue(occurrence.getSample().getDate().toString());
        
        item.getItemProperty(Constants.COLUMN_PRECISION).setValue(occurrence.getSample().getPrecision());
        // The reference cell is set only when a reference exists.
        if(occurrence.getReference() != null) {
            item.getItemProperty(Constants.COLUMN_REFERENCE).setValue(occurrence.getReference().getShortName());
        }
        item.getItemProperty(Constants.COLUMN_LOCATION_COMMENT).setValue(occurrence.getSample().getLocationComment());
        item.getItemProperty(Constants.COLUMN_MTB).setValue(occurrence.getSample().getPosition().getMtb().getMtb());
        item.getItemProperty(Constants.COLUMN_POS_TYPE).setValue(occurrence.getSample().getPosition().getType());
        item.getItemProperty(Constants.COLUMN_TAXON_NAME).setValue(TaxonFormatter.format(occurrence.getTaxon()));
    }
    
 
    /**
     * For MTB positions this returns the map-sheet value. Otherwise it returns the position centre
     * as two whole numbers, because the "#" pattern drops decimals and grouping. For example, a
     * centre of [12.6, 5.4] becomes "13, 5".
     */
    private String getEnteredSref(final Occurrence occurrence) {
        StringBuilder enteredSref = new StringBuilder();
        if (occurrence.getSample().getPosition().getType() == Position.PositionType.MTB) {
            enteredSref.append(occurrence.getSample().getPosition().getMtb().getMtb());
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#");
            enteredSref.append(decimalFormat.format(occurrence.getSample().getPosition().getPosCenter()[0]));
            enteredSref.append(", ");
            enteredSref.append(decimalFormat.format(occurrence.getSample().getPosition().getPosCenter()[1]));
        }
        
        return enteredSref.toString();
    }
    
    /**
     * Builds a key from the position and looks it up in the srefsystems resource bundle. MTB
     * positions use "mtbqqq". Other positions use "sref.<epsg>.name", for example "sref.4326.name"
     * for code 4326.
     */
    private String getEnteredSrefSystem(final Occurrence occurrence) {
        String key = null;
        
        if(occurrence.getSample().getPosition().getType() == Position.PositionType.MTB) {
            key = "mtbqqq";
        } else {
            key = "sref."+ String.valueOf(occurrence.getSample().getPosition().getEpsg())+".name";
        }
        
        String enteredSerfSystem;
        try {
            ResourceBundle srefSystems = ResourceBundle.getBundle("srefsystems");
            enteredSerfSystem = srefSystems.getString(key);
        } catch(Exception e) {
            LOGGER.error("Missing entry in srefsystems.properties for key: " +  key);
            enteredSerfSystem = "epsg:" + String.valueOf(occurrence.getSample().getPosition().getEpsg());
        }
        
        return enteredSerfSystem;
    }

}
