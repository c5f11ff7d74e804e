/*
 * Holds a set of taxa as the field value: adding and removing always build a new insertion-ordered
 * set and pass it to setValue, so listeners see each change, and setInternalValue rebuilds the
 * removal buttons from whatever value arrives.
 */
package de.lordarel.vaadincomponents;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.CustomField;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Taxon;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.torvovan.components.TaxonComboBox;
import org.vaadin.viritin.layouts.MVerticalLayout;

/**
 * Chooses several taxa: a taxon picked in the box joins the chosen ones, shown as buttons that
 * take it out again. The value is never null.
 */
@SuppressWarnings("serial")
public class MultiTaxonSelect extends CustomField<Set<Taxon>> {

	private final TaxonComboBox taxonBox = new TaxonComboBox();
	private final CssLayout chosen = new CssLayout();

	public MultiTaxonSelect() {
		taxonBox.setWidth("300px");
		taxonBox.addValueChangeListener(event -> {
			if (taxonBox.getValue() != null) {
				// The value is copied because it may be the immutable empty set; picking a taxon
				// already chosen leaves the set unchanged.
				Set<Taxon> taxa = new LinkedHashSet<>(getValue());
				taxa.add((Taxon) taxonBox.getValue());
				// Clears the box for the next pick; this fires the listener again, and the null
				// check ignores that call.
				taxonBox.setValue(null);
				setValue(taxa);
			}
		});
		setValue(Collections.emptySet());
	}

	public void setFloradbFacade(FloradbFacade floradbFacade) {
		taxonBox.setFloradbFacade(floradbFacade);
	}

	@Override
	protected void setInternalValue(Set<Taxon> newValue) {
		super.setInternalValue(newValue);
		chosen.removeAllComponents();
		for (Taxon taxon : newValue) {
			Button remove = new Button(taxon.getName(), FontAwesome.TIMES);
			// Each button keeps its own taxon, so a click removes exactly that one.
			remove.addClickListener(event -> {
				Set<Taxon> taxa = new LinkedHashSet<>(getValue());
				taxa.remove(taxon);
				setValue(taxa);
			});
			chosen.addComponent(remove);
		}
	}

	@Override
	protected Component initContent() {
		return new MVerticalLayout(taxonBox, chosen);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class<? extends Set<Taxon>> getType() {
		return (Class) Set.class;
	}
}
