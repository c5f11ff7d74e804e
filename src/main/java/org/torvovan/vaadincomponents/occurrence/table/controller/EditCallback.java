package org.torvovan.vaadincomponents.occurrence.table.controller;

import de.unigreifswald.botanik.floradb.types.Occurrence;

/**
 * Receives the table's row actions. OccurrenceMapper calls deleteOccurrence only after the user
 * confirms the dialog.
 */
public interface EditCallback {

    /**
     * 
     * @param occurrence
     *            The occurrence which has been choosen by the user for editing
     * 
     */
    void editOccurrence(Occurrence occurrence);

    /**
     * 
     * @param occurrence
     *            the occurrence which has been choosen by the user for deleting
     */
    void deleteOccurrence(Occurrence occurrence);
}
