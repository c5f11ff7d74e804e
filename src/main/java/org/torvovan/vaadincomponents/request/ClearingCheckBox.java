/*
 * A check box that keeps the ClearingHeader of its table row, so code walking the table's
 * components can tell which clearing a checked box stands for.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.ui.CheckBox;

import de.unigreifswald.botanik.floradb.types.ClearingHeader;

public class ClearingCheckBox extends CheckBox {

	private ClearingHeader clearingHeader;

	ClearingCheckBox(final ClearingHeader clearingHeader) {
		this.clearingHeader = clearingHeader;
	}

	public ClearingHeader getClearingHeader() {
		return this.clearingHeader;
	}

	public void setClearing(final ClearingHeader clearingHeader) {
		this.clearingHeader = clearingHeader;
	}

}
