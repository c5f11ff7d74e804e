/*
 * Shows a Leaflet map with a GeoServer WMS overlay filtered by taxon, current map bounds and the
 * context's survey IDs. Picking a taxon, changing either date field, moving the map and a taxon
 * name arriving through setTaxonName all call refresh. refreshView hides the view from users who
 * are neither approved nor portal admins; otherwise handleLayer swaps the old overlay for a new
 * one built from the selectedTaxon field, which the listeners and setTaxonName share. Choosing a
 * taxon in the combo box also pushes a navigation event so the URL names it.
 */
package org.torvovan.vaadincomponents.dyndistmap;

import com.vaadin.data.Property;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.navigation.DynDistMapNavigationEvent;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.vaadin.addon.leaflet.LWmsLayer;
import org.vaadin.addon.leaflet.LeafletMoveEndEvent;
import org.vaadin.addon.leaflet.LeafletMoveEndListener;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.TaxonAware;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class DynDistMapController extends VaadinControllerImpl<DynDistMapView> implements TaxonAware  {

	private static final Logger LOGGER = Logger.getLogger(DynDistMapController.class);

	private DynDistMapView view = new DynDistMapView();
	private LWmsLayer webMapServiceLayer;
	/**
	 * Field initializers hold until Spring injects the properties or the setters below replace
	 * them.
	 */
	@Value("${geoserver.url}")
	private String geoServerBaseURL = "http://geoserver.example/geoserver";
	private String wmsURI = "/wms";
	@Value("${geoserver.layer}")
	private String layer = "indicia:indiciaGroup";
	/**
	 * Closed ring, with the first point repeated last and backslash-escaped commas, because
	 * GeoServer view parameters split on commas and semicolons; it spans longitude 9.26 to 16.54
	 * and latitude 52.3 to 54.3.
	 */
	private String initialWkt = "POLYGON(( 9.258032227069561 54.30000000000004\\,9.258032227069561 52.30000000000004\\,16.54196777292992 52.30000000000004\\,16.54196777292992 54.30000000000004\\,9.258032227069561 54.30000000000004))";

	private Taxon selectedTaxon;
	private Window progressWindow;
	private Bounds oldExtends = null;

	@Override
	public DynDistMapView getView() {
		return view;
	}

	@Override
	protected void initView() {
		initControls();
		view.setSizeFull();
		// Overrides the height set by setSizeFull while keeping the full width.
		view.setHeight("20cm"); //$NON-NLS-1$
		view.getMap().addMoveEndListener(new LeafletMoveEndListener() {

			@Override
			public void onMoveEnd(LeafletMoveEndEvent event) {
				refresh();
			}
		});
	}

	private void initControls() {
		TaxonComboBox taxonComboBox = view.getTaxonComboBox();		
		taxonComboBox.setFloradbFacade(floradbFacade);
		taxonComboBox.setContext(getContext());
		taxonComboBox.setExcludeBlockedSpecies(true);
		taxonComboBox.setMode(TaxonComboBox.Mode.AVAILABLE_MAPS);
		taxonComboBox.addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				// Clearing the box leaves the previous taxon selected and the URL unchanged, but
				// refresh still runs.
				if(view.getTaxonComboBox().getValue()!=null){
					selectedTaxon = (Taxon) view.getTaxonComboBox().getValue();
					DynDistMapNavigationEvent distMapNavigationEvent = new DynDistMapNavigationEvent(selectedTaxon.getPreferedName());
					getRefreshCallback().updateURL(distMapNavigationEvent);
				}
				refresh();
			}
		});	
		view.setTaxonComboBox(taxonComboBox);
		view.getBeforeDate().addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				refresh();
			}
		});

		view.getAfterDate().addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				refresh();
			}
		});

		view.setHeight("20cm"); //$NON-NLS-1$

	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Users who are neither approved nor portal admins get a hidden view and no layer request.
		if (!getContext().isApproved() && !getContext().isPortalAdmin()) {
			view.setVisible(false);
			LOGGER.info(getContext().getUser() + " tries to access dynamic distribution map, but does not have the rights to. Make view invisible." ); //$NON-NLS-1$
			return;
		}
		notifyPopup("Daten werden aktualisiert", null); //$NON-NLS-1$

		// Must run before handleLayer so that a taxon already shown in the combo box is used
		// instead of the default.
		checkTaxonSelection();
		handleLayer();
	}

	/**
	 * The old overlay is removed before the new one is added, so repeated refreshes never stack
	 * layers. Returns the bounds WKT, the initial area while the map has no bounds.
	 */
	private String handleLayer() {
		if(webMapServiceLayer!=null){
			view.getMap().removeLayer(webMapServiceLayer);
		}
		String wkt = initialWkt;
		if(view.getMap().getBounds()!=null) {
			wkt = createWKT(view.getMap().getBounds());
		}

		// default taxon when nothing is selected
		int taxonMeaningId;
		taxonMeaningId = selectedTaxon == null ? 4665 : selectedTaxon.getTaxonMeaningId();

		// TODO: before and after date

		/* View parameters for GeoServer: "TAXONMEANINGID:...;BOUNDS:...;SURVEYIDS:...".
		 * Commas inside the values are escaped.
		 */
		Set<Integer> surveyIDs = getContext().getSurveyIds();
		// For taxon meaning id 123 and survey IDs 1 and 2, this gives
		// TAXONMEANINGID:123;BOUNDS:POLYGON((...));SURVEYIDS:1\,2 in set order; an empty survey
		// set leaves SURVEYIDS: with no value.
		String viewparams = "TAXONMEANINGID:" + taxonMeaningId + ";" + "BOUNDS:" + wkt + ";" +  "SURVEYIDS:" + StringUtils.join(surveyIDs, "\\,");
		// Replaces the layer field, so the next call removes exactly this overlay.
		prepareWMSLayer(viewparams);

		// The taxon name labels the overlay on the map.
		String taxonName = selectedTaxon == null ? "Verbreitung" : selectedTaxon.getPreferedName();
		view.getMap().addOverlay(webMapServiceLayer, taxonName);
		return wkt;

	}


	/**
	 * Fills the selection only when none is held; a held taxon is never replaced here, which is
	 * why the combo box listener and setTaxonName assign the field themselves.
	 */
	private void checkTaxonSelection() {
		if(selectedTaxon == null){
			selectedTaxon = (Taxon) view.getTaxonComboBox().getValue();
		}
	}


	/**
	 * Builds a new layer on every call, requesting transparent PNG images from the base URL plus
	 * /wms at half opacity so the base map stays visible.
	 */
	private void prepareWMSLayer(String viewParams) {
		webMapServiceLayer = new LWmsLayer();
		webMapServiceLayer.setUrl(geoServerBaseURL + wmsURI);
		webMapServiceLayer.setLayers(layer);
		webMapServiceLayer.setImmediate(true);
		webMapServiceLayer.setTransparent(true);
		webMapServiceLayer.setOpacity(0.5);
		webMapServiceLayer.setFormat("image/png"); //$NON-NLS-1$
		webMapServiceLayer.setViewparams(viewParams);
		webMapServiceLayer.setDescription("Funde"); //$NON-NLS-1$
	}

	// builds a WKT polygon of the given bounds with escaped commas
	protected String createWKT(Bounds extend) {
		StringBuilder sb = new StringBuilder("POLYGON((");
		sb.append(" ");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append("\\,");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getSouthWestLat());
		sb.append("\\,");
		sb.append(extend.getNorthEastLon());
		sb.append(" ");
		sb.append(extend.getSouthWestLat());
		sb.append("\\,");
		sb.append(extend.getNorthEastLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append("\\,");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append("))");
		return sb.toString();
	}


	public void setGeoServerBaseURL(String geoServerBaseURL) {
		this.geoServerBaseURL = geoServerBaseURL;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	@Override
	public void setTaxonName(String taxonName) {
		// A null name does nothing, not even a refresh.
		if (taxonName != null) {
			// This local shadows the field; the field changes only if the taxon passes the check
			// below.
			Taxon selectedTaxon = loadTaxon(taxonName);
			// Blocked taxa are computed over the parent surveys of the context's survey IDs.
			Set<Integer> excludedTaxonMeaningIds = floradbFacade.calculateBlockedTaxonMeaningIds(
					new HashSet<>(floradbFacade.findParentSurveyIds(getContext().getSurveyIds())),
					getContext());
			// An unknown or blocked taxon is not selected, but refresh still runs with the previous
			// selection.
			if(selectedTaxon != null && !excludedTaxonMeaningIds.contains(selectedTaxon.getTaxonMeaningId())){
				this.selectedTaxon = selectedTaxon;
				view.getTaxonComboBox().setValue(selectedTaxon);
			}
			refresh();
		}
	}

}
