/*
 * Builds Leaflet WMS layers for the map: a grid layer from a configurable GeoServer base URL, plus
 * two layers with fixed URLs, each chosen by PositionField.MapLayer.
 */
package org.torvovan.vaadincomponents.map;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.vaadin.addon.leaflet.AbstractLeafletLayer;
import org.vaadin.addon.leaflet.LWmsLayer;

public class VolLayerFactory implements Serializable {

	/**
	 * Spring fills these from properties when the factory is a managed bean; otherwise the
	 * initializers apply.
	 */
	@Value("${geoserver.url}")
	private String geoServerBaseURL = "http://geoserver.example/geoserver";
	private String wmsURI = "/wms?service=WMS";
	@Value("${geoserver.layer}")
	private String layer = "indicia:indiciaGroup";

	public LWmsLayer getMTBLayer() {
		LWmsLayer wmsMTB = new LWmsLayer();
		// The URL is the base plus the WMS path, so a base ending in /geoserver gives
		// /geoserver/wms?service=WMS.
		wmsMTB.setUrl(geoServerBaseURL + wmsURI);
		wmsMTB.setDescription("MTB-Grid");
		wmsMTB.setLayers("indicia:mtb");
		wmsMTB.setFormat("image/png");
		wmsMTB.setTransparent(true);
		return wmsMTB;
	}
	
	public void setGeoServerBaseURL(String geoServerBaseURL) {
		this.geoServerBaseURL = geoServerBaseURL;
	}
	
	public void setWmsURI(String wmsURI) {
		this.wmsURI = wmsURI;
	}
	
	/**
	 * Each call returns a new layer. A layer value with no case throws IllegalArgumentException,
	 * and a null argument makes the switch throw NullPointerException.
	 */
	public  AbstractLeafletLayer getLayer(PositionField.MapLayer mapLayer){
		switch (mapLayer){
		case MTB:
			return getMTBLayer();
		case MV_TOP:
			LWmsLayer wmsTop = new LWmsLayer();
			wmsTop.setDescription("MV-Topo");
			wmsTop.setUrl("https://www.geodaten-mv.de/dienste/gdimv_dtk");
			wmsTop.setFormat("image/png");
			wmsTop.setLayers("gdimv_dtk");
			wmsTop.setTransparent(true);
			return wmsTop;		
		case MV_DOP:
			LWmsLayer wmsDOP = new LWmsLayer();
			wmsDOP.setUrl("https://www.geodaten-mv.de/dienste/adv_dop");
			wmsDOP.setDescription("MV-Dop");
			wmsDOP.setLayers("adv_dop");
			wmsDOP.setFormat("image/png");
			wmsDOP.setTransparent(true);
			return wmsDOP;
			
		default:
			throw new IllegalArgumentException("Don't know how to create layer for :" + mapLayer);
		}
			
	}

}
