/*
 * Lists the importable columns, each with a message key suffix and an assignment category; columns
 * given no category fall back to OTHER, as EPSG, the person columns and the id columns do.
 */
package org.torvovan.vaadincomponents.floraimport;

public enum Column {
    FROM_YEAR("FROM_YEAR", AssignmentCategory.DATE),
    TO_YEAR("TO_YEAR", AssignmentCategory.DATE),
    LAT("LAT", AssignmentCategory.PLACE),
    LON("LON", AssignmentCategory.PLACE),
    MTB("MTB", AssignmentCategory.PLACE),
    WKT("WKT", AssignmentCategory.PLACE),
    LOCATION_REF("LOCATION_REF", AssignmentCategory.PLACE),
    EPSG("EPSG"),
    DATE("DATE", AssignmentCategory.DATE),
    GERMAN_SL_ID("GERMAN_SL_ID", AssignmentCategory.TAXA),
    TAXON_NAME("TAXON_NAME", AssignmentCategory.TAXA),
    DETERMINER("DETERMINER"),
    RECORDER("RECORDER"),
    LOCATION_DESCRIPTION("LOCATION_DESCRIPTION"),
    COMMENT("COMMENT"),
    ORIGINAL_ID("ORIGINAL_ID"),
    SAMPLE_UUID("SAMPLE_UUID"),
    OCCURRENCE_UUID("OCCURRENCE_UUID");
    
    /**
     * The two columns whose values are persons.
     */
    public static final Column[] PERSON_COLUMNS = new Column[] {DETERMINER, RECORDER};
    
    private final String messageId;
    private final AssignmentCategory category;

    /**
     * Single-argument form for columns that belong to no category group.
     */
    Column(String messageId) {
        this.messageId = messageId;
        this.category = AssignmentCategory.OTHER;
    }
    Column(String messageId, AssignmentCategory category) {
        this.messageId = messageId;
        this.category = category;
    }
    
    /**
     * Builds the full message key, e.g. LAT gives FloraImport.column.LAT.
     */
    public String getMessageId() {
        return "FloraImport.column." + messageId;
    }

    public AssignmentCategory getCategory() {
        return category;
    }
}
