/*
 * Defines the string ids of the occurrence and user table columns. It also fills a lookup from
 * sortable occurrence columns to the model's SortField values. OccurrenceMapper uses the same ids
 * as item property ids when it fills a row.
 */
package org.torvovan.vaadincomponents.occurrence.table.controller;

import de.unigreifswald.botanik.floradb.model.OccurrenceModel.SortField;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public final static String COLUMN_DETERMINER_NAME = "determinerName";
    public final static String COLUMN_ENTERED_SREF_SYSTEM = "enteredSrefSystem";
    public final static String COLUMN_ENTERED_SREF = "enteredSref";
    public final static String COLUMN_EXTERNAL_KEY = "externalKey";
    public final static String COLUMN_MODIFICATION_DATE = "modificationDate";
    public final static String COLUMN_FORMATED_DATE = "formatedDate";
    public final static String COLUMN_TAXON_NAME = "taxonName";
    public final static String COLUMN_ID = "id";
    public final static String COLUMN_PRECISION = "precision";
    public final static String COLUMN_COMMENT = "comment";
    public final static String COLUMN_LOCATION_COMMENT = "locationComment";
    public final static String COLUMN_REFERENCE = "reference";
    /**
     * Holds the map-sheet column. Like positionType, edit and delete, it has no SortField entry
     * below.
     */
    public final static String COLUMN_MTB = "MTB";
    public final static String COLUMN_POS_TYPE = "positionType";
    public final static String COLUMN_EDIT = "edit";
    public final static String COLUMN_DELETE = "delete";
    
    public final static String COLUMN_FIRST_NAME = "firstName";
    public final static String COLUMN_LAST_NAME = "lastName";
    public final static String COLUMN_EMAIL = "email";
    public final static String COLUMN_USER_GROUP = "userGroup";
    public final static String COLUMN_APPROVE = "approve";
    
    
    /**
     * Filled once in the static block with 12 entries, keyed by column id. A lookup for a column
     * without an entry returns null, for example MTB, positionType, edit, delete or any of the
     * user columns. Callers need to handle that null when they turn a table sort into a SortField.
     */
    public final static Map<String, SortField> COLUMN_FIELD_MAP = new HashMap<>();

    
    static {
       COLUMN_FIELD_MAP.put(COLUMN_ID, SortField.ID);
       COLUMN_FIELD_MAP.put(COLUMN_TAXON_NAME, SortField.TAXON_NAME);
       COLUMN_FIELD_MAP.put(COLUMN_FORMATED_DATE, SortField.DATE);
       COLUMN_FIELD_MAP.put(COLUMN_MODIFICATION_DATE, SortField.MODIFICATION_DATE);
       COLUMN_FIELD_MAP.put(COLUMN_EXTERNAL_KEY, SortField.EXTERNAL_KEY);
       COLUMN_FIELD_MAP.put(COLUMN_ENTERED_SREF, SortField.ENTERED_SREF);
       COLUMN_FIELD_MAP.put(COLUMN_ENTERED_SREF_SYSTEM, SortField.ENTERED_SREF_SYSTEM);
       COLUMN_FIELD_MAP.put(COLUMN_DETERMINER_NAME, SortField.DETERMINER_NAME);
       COLUMN_FIELD_MAP.put(COLUMN_COMMENT, SortField.COMMENT);
       COLUMN_FIELD_MAP.put(COLUMN_LOCATION_COMMENT, SortField.LOCATION_COMMENT);
       COLUMN_FIELD_MAP.put(COLUMN_PRECISION, SortField.PRECISION);
       COLUMN_FIELD_MAP.put(COLUMN_REFERENCE, SortField.REFERENCE);
    }

}
