/*
 * Stand-in for the v-leaflet add-on (not served by Maven Central). The map is a renderer that
 * cannot be had here: this plain component shows the map's centre, zoom and layers as text, and
 * takes a place as WKT in EPSG:4326 ("POINT(lon lat)" or a "POLYGON((...))"). A typed point is a
 * click there; a typed area is a click at its centre and becomes the map's extent. Without a typed
 * area the extent is what a map of 800 x 500 pixels shows at the centre and zoom. A place chosen so
 * moves the map; its WMS layers draw the new extent.
 */
package org.vaadin.addon.leaflet;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vaadin.server.UserError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;

public class LMap extends VerticalLayout {

	static final int WIDTH_PX = 800;
	static final int HEIGHT_PX = 500;

	private final Label status = new Label();
	private final TextField place = new TextField("Ort auf der Karte (WKT, EPSG:4326, Länge Breite)");
	private final Button choose = new Button("Auf der Karte wählen");
	private final List<LeafletClickListener> clickListeners = new ArrayList<>();
	private final List<LeafletMoveEndListener> moveEndListeners = new ArrayList<>();
	private Point center = new Point(0, 0);
	private double zoomLevel;
	private Envelope extent;

	public LMap() {
		setSpacing(true);
		addStyleName("leaflet-map");
		place.setWidth("500px");
		place.setNullRepresentation("");
		choose.addClickListener(event -> choose());
		HorizontalLayout input = new HorizontalLayout(place, choose);
		input.setSpacing(true);
		input.setComponentAlignment(choose, com.vaadin.ui.Alignment.BOTTOM_LEFT);
		addComponents(status, input);
		describe();
	}

	private void choose() {
		try {
			Geometry geometry = new WKTReader().read(place.getValue());
			com.vividsolutions.jts.geom.Point centroid = geometry.getCentroid();
			Point point = new Point(centroid.getY(), centroid.getX());
			place.setComponentError(null);
			center = point;
			extent = geometry.getDimension() > 0 ? geometry.getEnvelopeInternal() : null;
			describe();
			LeafletClickEvent event = new LeafletClickEvent(this, point, geometry);
			new ArrayList<>(clickListeners).forEach(listener -> listener.onClick(event));
			new ArrayList<>(moveEndListeners).forEach(listener -> listener.onMoveEnd(new LeafletMoveEndEvent(this)));
		} catch (ParseException | IllegalArgumentException | NullPointerException e) {
			place.setComponentError(new UserError("Kein gültiges WKT: " + e.getMessage()));
		}
	}

	private void describe() {
		status.setValue("Karte (Platzhalter): Mitte " + center + ", Zoom " + zoomLevel);
		super.iterator().forEachRemaining(layer -> {
			if (layer instanceof LWmsLayer) {
				((LWmsLayer) layer).draw();
			}
		});
	}

	public void addClickListener(LeafletClickListener listener) {
		clickListeners.add(listener);
	}

	public void addMoveEndListener(LeafletMoveEndListener listener) {
		moveEndListeners.add(listener);
	}

	public void addLayer(LeafletLayer layer) {
		addComponent(layer);
	}

	public void addOverlay(LeafletLayer layer, String name) {
		addComponent(layer);
	}

	public void removeLayer(LeafletLayer layer) {
		removeComponent(layer);
	}

	public void addControl(Component control) {
		// the stand-in shows the zoom level in its status line instead of a control
	}

	public void setCenter(double lat, double lon) {
		center = new Point(lat, lon);
		extent = null;
		describe();
	}

	public Point getCenter() {
		return center;
	}

	public void setZoomLevel(double zoomLevel) {
		this.zoomLevel = zoomLevel;
		extent = null;
		describe();
	}

	public void flyTo(Point point, Double zoom) {
		setCenter(point.getLat(), point.getLon());
		setZoomLevel(zoom);
	}

	/**
	 * Centres the map on the layer's geometry and takes its extent.
	 */
	public void zoomToContent(LeafletLayer layer) {
		Envelope envelope = envelope(layer);
		if (envelope != null && !envelope.isNull()) {
			center = new Point(envelope.centre().y, envelope.centre().x);
			extent = envelope;
			describe();
		}
	}

	private static Envelope envelope(Component layer) {
		Envelope envelope = new Envelope();
		if (layer instanceof AbstractLeafletLayer && ((AbstractLeafletLayer) layer).getGeometry() != null) {
			envelope.expandToInclude(((AbstractLeafletLayer) layer).getGeometry().getEnvelopeInternal());
		} else if (layer instanceof LFeatureGroup) {
			((LFeatureGroup) layer).forEach(child -> envelope.expandToInclude(envelope(child)));
		}
		return envelope;
	}

	public Bounds getBounds() {
		if (extent != null) {
			return new Bounds(extent.getMinY(), extent.getMinX(), extent.getMaxY(), extent.getMaxX());
		}
		double degreesPerPixel = 360 / (256 * Math.pow(2, zoomLevel));
		double halfWidth = WIDTH_PX / 2.0 * degreesPerPixel;
		double halfHeight = HEIGHT_PX / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(center.getLat()));
		return new Bounds(center.getLat() - halfHeight, center.getLon() - halfWidth, center.getLat() + halfHeight,
				center.getLon() + halfWidth);
	}

	/**
	 * Its remove takes the last returned layer off the map.
	 */
	@Override
	public Iterator<Component> iterator() {
		List<Component> all = new ArrayList<>();
		super.iterator().forEachRemaining(all::add);
		Iterator<Component> components = all.iterator();
		return new Iterator<Component>() {
			private Component last;

			@Override
			public boolean hasNext() {
				return components.hasNext();
			}

			@Override
			public Component next() {
				last = components.next();
				return last;
			}

			@Override
			public void remove() {
				removeComponent(last);
			}
		};
	}

	/**
	 * The stand-in is as high as its lines and images, whatever height the map is given.
	 */
	@Override
	public void setHeight(float height, Unit unit) {
		super.setHeight(-1, Unit.PIXELS);
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		place.setEnabled(!readOnly);
		choose.setEnabled(!readOnly);
	}
}
