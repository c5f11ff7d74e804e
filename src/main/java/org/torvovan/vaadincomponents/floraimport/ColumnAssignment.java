package org.torvovan.vaadincomponents.floraimport;

import java.io.Serializable;

/**
 * A caption of the spreadsheet and the column it is assigned to; null while unassigned.
 */
public class ColumnAssignment implements Serializable {

	private final String columnName;

	private Column column;

	public ColumnAssignment(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}
}
