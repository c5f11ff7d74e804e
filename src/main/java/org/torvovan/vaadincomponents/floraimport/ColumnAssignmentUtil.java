/*
 * Static helpers that test or filter a list of column assignments by category or by column; each
 * method rejects a null list or key through Validate.notNull, which throws
 * IllegalArgumentException.
 */
package org.torvovan.vaadincomponents.floraimport;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;

public class ColumnAssignmentUtil {
    
    private ColumnAssignmentUtil() {
    }
    
    public static boolean contains(List<ColumnAssignment> columnAssignments, AssignmentCategory assignmentCategory) {
        Validate.notNull(columnAssignments);
        Validate.notNull(assignmentCategory);
        // Stops at the first match; an empty list gives false.
        return columnAssignments.stream().filter(new FilterAssignmetByCategory(assignmentCategory)).findAny().isPresent();
    }
    
    public static List<ColumnAssignment> filter(List<ColumnAssignment> columnAssignments, AssignmentCategory assignmentCategory) {
        Validate.notNull(columnAssignments);
        Validate.notNull(assignmentCategory);
        // Returns a new list in input order, empty when nothing matches.
        return columnAssignments.stream().filter(new FilterAssignmetByCategory(assignmentCategory)).collect(Collectors.toList());
    }
    
    public static boolean contains(List<ColumnAssignment> columnAssignments, Column column) {
        Validate.notNull(columnAssignments);
        Validate.notNull(column);
        // Enum constants are compared by identity, so == is enough here.
        return columnAssignments.stream().filter(columnAssignment -> columnAssignment.getColumn() == column).findAny().isPresent();
    }

}
