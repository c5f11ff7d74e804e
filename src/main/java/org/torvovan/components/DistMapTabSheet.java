/*
 * Builds one tab per map set for the current taxon, each holding a thumbnail that opens the full
 * map in a new browser window. The facade and base URL must be set before setTaxon or setMapSets,
 * since both rebuild all tabs at once.
 */
package org.torvovan.components;

import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Image;
import com.vaadin.ui.TabSheet;

import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Taxon;

import java.util.HashSet;
import java.util.Set;

/**
 * Show distribution maps in tabs
 */
public class DistMapTabSheet extends TabSheet {

	private Taxon taxon;

	private FloradbFacade facade;

	private Set<String> mapSets = new HashSet<>();

	private String mapsBaseURL;

	/**
	 * Without a taxon the sheet stays empty; tab order follows the map set collection's iteration
	 * order.
	 */
	private void refresh() {
		removeAllComponents();
		for (String mapSet : mapSets) {

			if (this.taxon != null) {
				Image embedded = createMapThumbnail(this.taxon, mapSet);
				addTab(embedded, this.facade.getMapSet(mapSet).getDescription());
			}

		}
	}

	public Image createMapThumbnail(Taxon selectedTaxon, String mapSet) {

		// With base B, map set m, group Poaceae and name N, this gives B/m/P/thumbs/thumb_N.png,
		// and the opener below points to B/m/P/N.png.
		ExternalResource externalResource =
			new ExternalResource(this.mapsBaseURL + "/" + mapSet + "/" + selectedTaxon.getGroup().substring(0, 1)
				+ "/thumbs/thumb_" + selectedTaxon.getPreferedName() + ".png");
		Image embedded = new Image(null, externalResource);
		BrowserWindowOpener opener =
			new BrowserWindowOpener(mapsBaseURL + "/" + mapSet + "/" + selectedTaxon.getGroup().substring(0, 1)
				+ "/" + selectedTaxon.getPreferedName() + ".png");
		opener.extend(embedded);
		return embedded;
	}

	public void setTaxon(Taxon taxon) {
		this.taxon = taxon;
		refresh();
	}

	public void setFacade(FloradbFacade facade) {
		this.facade = facade;
	}

	public void setMapsBaseURL(String mapsBaseURL) {
		this.mapsBaseURL = mapsBaseURL;
	}

	public void setMapSets(Set<String> mapSets) {
		this.mapSets = mapSets;
		refresh();
	}

}
