/*
 * Predicate that keeps column assignments whose column is in the given category; an assignment
 * with no column never matches.
 */
package org.torvovan.vaadincomponents.floraimport;

import java.util.function.Predicate;

public class FilterAssignmetByCategory implements Predicate<ColumnAssignment> {

	private final AssignmentCategory assignmentCategory;

	public FilterAssignmetByCategory(AssignmentCategory assignmentCategory) {
		super();
		this.assignmentCategory = assignmentCategory;
	}

	@Override
	public boolean test(ColumnAssignment columnAssignment) {
		Column column = columnAssignment.getColumn();
		if(column==null) {
			return false;
		}
		return column.getCategory()==assignmentCategory;
	}
}
