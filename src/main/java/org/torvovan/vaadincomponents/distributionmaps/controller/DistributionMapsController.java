/*
 * Shows distribution map thumbnails for a taxon chosen in a combo box, with one tab per map set in
 * the context. initView gives the combo box the context, the facade and AVAILABLE_MAPS mode. It
 * also registers a listener that stores the chosen taxon and rebuilds the tabs. refreshView then
 * fires that listener by selecting the first item. Clicking a thumbnail opens the full-size map
 * image in a new browser window.
 */
package org.torvovan.vaadincomponents.distributionmaps.controller;

import com.vaadin.data.Property;
import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.Image;

import de.unigreifswald.botanik.floradb.types.Taxon;

import org.apache.log4j.Logger;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.distributionmaps.view.DistributionMapView;

public class DistributionMapsController extends VaadinControllerImpl {
	private final static Logger LOGGER = Logger.getLogger(DistributionMapsController.class);

	private String mapsBaseURL;
	/**
	 * Set by the value-change listener just before the tabs are rebuilt, and read by
	 * createMapThumbnail to build both image paths.
	 */
	private Taxon selectedTaxon;

	private DistributionMapView view = new DistributionMapView();

	@Override
	public Component getView() {
		return view;
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		view.getTaxonComboBox().setNullSelectionAllowed(false);
		// Selecting the first item fires the listener of initView, so the first taxon's maps appear
		// without user input. With no items, nothing is selected.
		if (view.getTaxonComboBox().getItemIds().iterator().hasNext())
			view.getTaxonComboBox().setValue(view.getTaxonComboBox().getItemIds().iterator().next());
	}

	@Override
	protected void initView() {
		view.getTaxonComboBox().setContext(getContext());
		view.getTaxonComboBox().setFloradbFacade(floradbFacade);
		view.getTaxonComboBox().setMode(TaxonComboBox.Mode.AVAILABLE_MAPS);
		view.getTaxonComboBox().addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				LOGGER.debug(event.getProperty().toString());

				if (event.getProperty().toString() != null) {
					Taxon taxon = (Taxon) view.getTaxonComboBox().getValue();
					selectedTaxon = taxon;
					// Tabs are cleared first so that picking another taxon replaces the map tabs
					// instead of adding to them; each caption is the map set's description from
					// the facade.
					view.getTabSheet_1().removeAllComponents();
					for (String mapSet : getContext().getMapSets()) {
						Image embedded = createMapThumbnail(taxon, mapSet);
						view.getTabSheet_1().addTab(embedded, floradbFacade.getMapSet(mapSet).getDescription());
					}

				}
			}

		});
	}

	public void setMapsBaseURL(String mapsBaseURL) {
		this.mapsBaseURL = mapsBaseURL;
	}

	/**
	 * Creates a map thumbnail for the selected taxon and given map set.
	 * Clicking the image will open a bigger map in a new browser window.
	 */
	public Image createMapThumbnail(Taxon taxon, String mapSet) {
		// Paths use the first character of the taxon's group, so the group must be non-empty for
		// substring(0, 1); e.g. base "base", map set "A", group "Plants" and name "X" give
		// base/A/P/thumbs/thumb_X.png, and the opener targets base/A/P/X.png.
		ExternalResource externalResource = new ExternalResource(mapsBaseURL + "/" + mapSet + "/"
				+ selectedTaxon.getGroup().substring(0, 1) + "/thumbs/thumb_" + selectedTaxon.getPreferedName()
				+ ".png");
		Image embedded = new Image(null, externalResource);
		BrowserWindowOpener opener = new BrowserWindowOpener(mapsBaseURL + "/" + mapSet + "/"
				+ selectedTaxon.getGroup().substring(0, 1) + "/" + selectedTaxon.getPreferedName() + ".png");
		opener.extend(embedded);
		return embedded;
	}
}
