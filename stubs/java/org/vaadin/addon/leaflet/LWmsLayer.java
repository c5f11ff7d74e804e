/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a WMS layer, shown by its
 * description, service and layer names. On a map it also shows the service's image of the map's
 * extent (a GetMap request in EPSG:4326 at the map's size, with the view parameters); services
 * outside this machine cannot be reached here, so only those on it (localhost) are asked.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.shared.ui.label.ContentMode;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringEscapeUtils;
import org.vaadin.addon.leaflet.shared.Bounds;

public class LWmsLayer extends AbstractLeafletLayer {

	private String url;
	private String layers;
	private String format;
	private boolean transparent;
	private double opacity = 1;
	private String viewparams;

	public LWmsLayer() {
		super("", null);
		setContentMode(ContentMode.HTML);
	}

	void draw() {
		String text = StringEscapeUtils
				.escapeHtml("WMS " + (getDescription() == null ? "" : getDescription()) + ": " + url + " (" + layers + ")");
		if (getParent() instanceof LMap && url != null && "localhost".equals(URI.create(url).getHost())) {
			text += "<br><img class=\"wms-image\" style=\"max-width:100%;outline:1px dashed gray;opacity:" + opacity + "\" src=\""
					+ StringEscapeUtils.escapeHtml(getMapURL(((LMap) getParent()).getBounds())) + "\">";
		}
		setValue(text);
	}

	private String getMapURL(Bounds bounds) {
		return url + (url.contains("?") ? "&" : "?") + "service=WMS&request=GetMap&version=1.1.1&srs=EPSG:4326&styles="
				+ "&layers=" + encode(layers) + "&format=" + encode(format) + "&transparent=" + transparent + "&width="
				+ LMap.WIDTH_PX + "&height=" + LMap.HEIGHT_PX + "&bbox=" + bounds.getSouthWestLon() + ","
				+ bounds.getSouthWestLat() + "," + bounds.getNorthEastLon() + "," + bounds.getNorthEastLat()
				+ (viewparams == null ? "" : "&viewparams=" + encode(viewparams));
	}

	private static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	@Override
	public void attach() {
		super.attach();
		draw();
	}

	public void setUrl(String url) {
		this.url = url;
		draw();
	}

	public void setLayers(String layers) {
		this.layers = layers;
		draw();
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		draw();
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public void setViewparams(String viewparams) {
		this.viewparams = viewparams;
	}

	public String getViewparams() {
		return viewparams;
	}
}
