/*
 * Shows a list of facet entries as a bean table and keeps the table in step with the field's
 * value. setInternalValue clears the table before adding the new entries, so each new value
 * replaces the rows rather than adding to them.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.types.FacetPage;

import java.util.List;

import org.vaadin.viritin.fields.MTable;

public class FacetField extends CustomField<List<FacetPage.FacetEntry>> {

	private MTable<FacetPage.FacetEntry> facetEntries = new MTable<>(FacetPage.FacetEntry.class);
	
	@Override
	protected Component initContent() {
		return this.facetEntries;
	}
	
	@Override
	protected void setInternalValue(final List<FacetPage.FacetEntry> newValue) {
		this.facetEntries.removeAllItems();
		this.facetEntries.addBeans(newValue);
		super.setInternalValue(newValue);
	}

	@Override
	public Class<? extends List<FacetPage.FacetEntry>> getType() {
		return null;
	}

}
