/*
 * Lays out a filter row, holding the taxon combo box and the after and before date pickers, above
 * a Leaflet map with an OpenStreetMap base layer and a scale control at zoom 8. All components are
 * built in the constructor, so the getters return ready parts to which the controller attaches
 * listeners and overlays.
 */
package org.torvovan.vaadincomponents.dyndistmap;

import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.PopupDateField;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;

import java.util.Locale;

import org.vaadin.addon.leaflet.LMap;
import org.vaadin.addon.leaflet.LOpenStreetMapLayer;
import org.vaadin.addon.leaflet.LWmsLayer;
import org.vaadin.addon.leaflet.control.LScale;
import org.torvovan.components.TaxonComboBox;

public class DynDistMapView extends CustomComponent {

	private VerticalLayout mainLayout;
	private HorizontalLayout filterLayout;
	private HorizontalLayout buttonLayout;
	private VerticalLayout drawerLayout;
	private LMap map;
	private TaxonComboBox taxonComboBox;
	private PopupDateField afterDate;
	private PopupDateField beforeDate;
	private LWmsLayer wmsLayer;

	public DynDistMapView() {
		init();
	}

	/**
	 * Public and re-runnable: a second call builds new components and a new root, dropping the
	 * listeners the controller attached to the old ones.
	 */
	public void init() {
		buildMainLayout();
		setCompositionRoot(mainLayout);
	}

	private void buildMainLayout() {
		setSizeFull();

		mainLayout = new VerticalLayout();
		mainLayout.setSizeFull();

		Component filterView = buildFilter();
		mainLayout.addComponent(filterView);

		map = new LMap();
		map.setZoomLevel(8d);
		map.setImmediate(true);
		map.addControl(new LScale());
		map.addLayer(new LOpenStreetMapLayer());
		map.setWidth("90%");
		map.setHeight("600px");
		// Latitude 53.3 and longitude 12.9 are the midpoint of the controller's initial area,
		// which spans latitude 52.3 to 54.3 and longitude 9.26 to 16.54.
		map.setCenter(53.3, 12.9);

		mainLayout.addComponent(map);
		mainLayout.setImmediate(true);

		setImmediate(true);
		// Of the spare height, the map's slot gets 15 parts to the filter row's 1.
		mainLayout.setExpandRatio(map, 15f);
		mainLayout.setExpandRatio(filterView, 1f);
	}

	private Component buildFilter() {
		filterLayout = new HorizontalLayout();
		filterLayout.setSpacing(true);
		filterLayout.setSizeFull();

		afterDate = new PopupDateField(Messages.getString("DynDistMapView.after")); //$NON-NLS-1$
		// Day resolution with a German locale, so dates are picked to the day and shown in German
		// format.
		afterDate.setResolution(Resolution.DAY);
		afterDate.setLocale(new Locale("de", "DE")); //$NON-NLS-1$ //$NON-NLS-2$
		afterDate.setImmediate(true);

		beforeDate = new PopupDateField(Messages.getString("DynDistMapView.before")); //$NON-NLS-1$
		beforeDate.setResolution(Resolution.DAY);
		beforeDate.setLocale(new Locale("de", "DE")); //$NON-NLS-1$ //$NON-NLS-2$
		beforeDate.setImmediate(true);

		// Created bare; the controller sets its facade, context and mode before use.
		taxonComboBox = new TaxonComboBox(Messages.getString("Caption.taxon")); //$NON-NLS-1$

		filterLayout.addComponent(taxonComboBox);
		filterLayout.addComponent(afterDate);
		filterLayout.addComponent(beforeDate);
		return filterLayout;

	}

	public LMap getMap() {
		return map;
	}

	public DateField getBeforeDate() {
		return beforeDate;
	}

	public DateField getAfterDate() {
		return afterDate;
	}

	public LWmsLayer getWmsLayer() {
		return wmsLayer;
	}

	public TaxonComboBox getTaxonComboBox() {
		return taxonComboBox;
	}

	public void setTaxonComboBox(TaxonComboBox taxonComboBox) {
		this.taxonComboBox = taxonComboBox;
	}


}
