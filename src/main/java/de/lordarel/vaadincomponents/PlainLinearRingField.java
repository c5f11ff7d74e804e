package de.lordarel.vaadincomponents;

import com.vividsolutions.jts.geom.LinearRing;

import org.vaadin.addon.leaflet.util.AbstractJTSField;

/**
 * A map field whose value is a closed ring (EPSG:4326) drawn on the map.
 */
@SuppressWarnings("serial")
public class PlainLinearRingField extends AbstractJTSField<LinearRing> {

	public PlainLinearRingField(String caption) {
		setCaption(caption);
	}

	/**
	 * Opens the map ready to draw; the map takes a drawn ring at any time.
	 */
	public void startDraw() {
		setReadOnly(false);
	}

	@Override
	public Class<? extends LinearRing> getType() {
		return LinearRing.class;
	}
}
