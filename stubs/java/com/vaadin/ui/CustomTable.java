/*
 * Stand-in for the filtering table add-on's CustomTable (not served by Maven Central): a Vaadin
 * Table whose generated columns get the table as a CustomTable.
 */
package com.vaadin.ui;

import java.io.Serializable;

public class CustomTable extends Table {

	public interface ColumnGenerator extends Serializable {
		Object generateCell(CustomTable source, Object itemId, Object columnId);
	}

	public CustomTable(String caption) {
		super(caption);
	}

	public void addGeneratedColumn(Object id, ColumnGenerator generatedColumn) {
		super.addGeneratedColumn(id, (Table.ColumnGenerator) (source, itemId, columnId) -> generatedColumn.generateCell(this, itemId, columnId));
	}
}
