/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central): a WMS layer, shown by its
 * description, service and layer names.
 */
package org.vaadin.addon.leaflet;

public class LWmsLayer extends AbstractLeafletLayer {

	private String url;
	private String layers;

	public LWmsLayer() {
		super("", null);
	}

	private void describe() {
		setValue("WMS " + (getDescription() == null ? "" : getDescription()) + ": " + url + " (" + layers + ")");
	}

	public void setUrl(String url) {
		this.url = url;
		describe();
	}

	public void setLayers(String layers) {
		this.layers = layers;
		describe();
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		describe();
	}

	public void setFormat(String format) {
		// the stand-in draws no tiles
	}

	public void setTransparent(boolean transparent) {
		// the stand-in draws no tiles
	}
}
