/*
 * Renders each facet of a FacetPage as its own FacetField, side by side in a horizontal layout.
 * Setting a value rebuilds the layout: the old facet fields are removed, then one captioned field
 * is created for each facet type, in the map's key order.
 */
package org.torvovan.vaadincomponents.plotsearch;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.types.FacetPage;

import java.util.List;
import java.util.Map;

import org.vaadin.viritin.layouts.MHorizontalLayout;

public class FacetPageField<T,FT extends Enum> extends CustomField<FacetPage<T, FT>> {

	private MHorizontalLayout facetLayout = new MHorizontalLayout();

	@Override
	protected void setInternalValue(final FacetPage<T, FT> newValue) {
		// newValue must not be null, since getFacets is called on it before anything else.
		final Map<FT, List<FacetPage.FacetEntry>> facetEntries = newValue.getFacets();
		this.facetLayout.removeAllComponents();
		for (final FT facetType : facetEntries.keySet()) {
			final FacetField facetField = new FacetField();
			facetField.setValue(facetEntries.get(facetType));
			facetField.setCaption(facetType.toString());
			this.facetLayout.add(facetField);
		}

		super.setInternalValue(newValue);
	}

	@Override
	protected Component initContent() {
		return this.facetLayout;
	}

	@Override
	public Class<? extends FacetPage<T, FT>> getType() {
		return null;
	}


}
