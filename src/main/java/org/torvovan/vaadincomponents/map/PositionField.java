/*
 * Vaadin form field whose value is a Position, entered either as typed coordinates or map sheet
 * code, or through a map dialog. The view reports input changes and map button clicks through its
 * Observer. onModeChanged converts typed coordinates between spatial reference systems, rebuilds
 * the value and adjusts the background layers. onMapButtonClick opens a MapView that matches the
 * selected mode, and that dialog answers through submitPosition or cancelPosition. oldSref carries
 * the EPSG code of the inputs between these calls, and positionFactory must be set before any
 * value is built.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;

import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.indiciaConnector.transform.CoordinateTransformer;
import org.indiciaConnector.transform.CoordinateTransformerFactory;
import org.indiciaConnector.transform.IndiciaTransformException;
import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;
import org.torvovan.position.PositionFactory;

public class PositionField extends CustomField<Position>
		implements OpenLayersViewCallback, PositionFieldView.Observer {

	public static enum MapLayer {
		MTB, MV_DOP, MV_TOP
	}

	public static enum SelectionMode {
		MTB, NONE, POINT, SHAPE, VIEWPORT
	}

	private static final Logger LOGGER = Logger.getLogger(PositionField.class);

	/**
	 * Initial centre and zoom handed to each map dialog. The setters affect only dialogs opened
	 * afterwards.
	 */
	private double latitude;

	private double longitude;

	private double zoom;

	/**
	 * Precision display, enabled only in POINT mode and filled from calculatePrecision for map
	 * sheets, shapes and viewports. setPrecision can replace it with an outside field.
	 */
	private TextField precision = new TextField();

	public void setPrecision(TextField precision) {
		this.precision = precision;
	}

	public PositionField() {
		this(50.889, 10.151, 7.0);
	}

	public PositionField(double latitude, double longitude, double zoom) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
		initModes();
		setSelectionMode(SelectionMode.POINT);
		view.setObserver(this);
	}

	public static Position.PositionType getPositionType(
			SelectionMode selectedMode) {
		// VIEWPORT results are stored as a rectangle WKT, so they map to SHAPE. NONE reaches
		// default and throws, and createValue relies on that to clear the value.
		switch (selectedMode) {
		case MTB:
			return Position.PositionType.MTB;
		case POINT:
			return Position.PositionType.POINT;
		case SHAPE:
			return Position.PositionType.SHAPE;
		case VIEWPORT:
			return Position.PositionType.SHAPE;
		default:
			throw new IllegalArgumentException("Can't create "
					+ Position.PositionType.class + " for " + selectedMode);
		}
	}

	public static Logger getLogger() {
		return LOGGER;
	}

	/**
	 * NONE is not in the default list, so a null value empties the inputs instead of switching to
	 * NONE (see setInternalValue).
	 */
	private SelectionMode[] availableModes = { SelectionMode.SHAPE,
			SelectionMode.MTB, SelectionMode.POINT, SelectionMode.VIEWPORT };

	private CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();

	private boolean enableSearch = false;

	private MapLayer[] mapLayers = new MapLayer[0];

	/**
	 * EPSG code the coordinate inputs are currently expressed in. Zero means none is known, which
	 * turns conversion off.
	 */
	private int oldSref;

	private PositionFactory positionFactory;

	private PositionFieldView view = new PositionFieldViewImpl();

	private VolLayerFactory volLayerFactory;

	private void addMapLayer(MapLayer mapLayer) {
		// A LinkedList copy is needed because Arrays.asList is fixed-size. Removing before adding
		// keeps each layer once and moves it to the end: [MTB, MV_DOP] plus MTB gives [MV_DOP,
		// MTB].
		List<MapLayer> list = new LinkedList<MapLayer>(
				Arrays.asList(mapLayers));
		list.remove(mapLayer);
		list.add(mapLayer);
		mapLayers = list.toArray(new MapLayer[list.size()]);
	}

	@Override
	public void cancelPosition() {
		view.removeMapWindow();
	}

	/**
	 * Converts the typed lon/lat from the previously used sref to the one now selected. It is
	 * skipped while oldSref is 0 or either input is blank or no number, and the array order is
	 * lon, lat.
	 */
	private void convertSrefCoordinates() {
		if (view.getLonValue() == null || view.getLatValue() == null) {
			return;
		}
		if (oldSref > 0
				&& StringUtils.isNotBlank(view.getLonValue())
				&& StringUtils.isNotBlank(view.getLatValue())) {
			try {
				// The target code is read from the sref input. A null sref becomes the text
				// "null", and the NumberFormatException that follows is caught below.
				CoordinateTransformer transformer = coordinateTransformerFactory
						.getCoordinateTransformer(oldSref, Integer.valueOf(
								String.valueOf(view.getSrefValue())));
				double lon = Double
						.parseDouble(view.getLonValue());
				double lat = Double
						.parseDouble(view.getLatValue());
				double[] converted = transformer.convert(new double[] { lon, lat });
				view.setLonValue(String.valueOf(converted[0]));
				view.setLatValue(String.valueOf(converted[1]));
			} catch (NumberFormatException e) {
				// Text that is no number cannot be converted and stays as typed.
			}
		}

	}

	private void createValue() {
		try {
			// In NONE mode this call throws, and the catch below then sets the value to null.
			Position.PositionType mode = getPositionType(
					view.getSelectedMode());
			Position newPosition = null;
			switch (mode) {
			case MTB:
				newPosition = positionFactory
						.createFromMTB(view.getMTBValue());
				// A typed map sheet gets its precision as one picked on the map does.
				precision.setValue("" + newPosition.calculatePrecision());
				// Precision is editable only for points. Map sheets and shapes lock the input.
				precision.setEnabled(false);
				break;
			case POINT:
				precision.setEnabled(true);
				// Each input goes through String.valueOf, so a null input becomes "null" and fails
				// to parse. On such a failure the exception is logged at debug level and the old
				// value is kept.
				newPosition = positionFactory
						.create(Double
								.valueOf(String.valueOf(view.getLonValue()))
								.doubleValue(),
								Double.valueOf(String.valueOf(view.getLatValue())).doubleValue(),
								Integer.valueOf(String.valueOf(view.getSrefValue())).intValue());
				break;
			case SHAPE:
				// Shapes have no text input, so the position is rebuilt from the current value.
				newPosition = positionFactory
						.createShapeType(getValue());
				precision.setEnabled(false);
				break;
			default:
				break;

			}
			// setInternalValue also rewrites the inputs and oldSref from the new position.
			setInternalValue(newPosition);
		} catch (Exception e) {
			if (view.getSelectedMode() == SelectionMode.NONE) {
				setInternalValue(null);
			} else {
				LOGGER.debug("Can't create Position. Not changing value.", e);
			}
		}
	}
	
	public void deleteValue() {
		// The inputs are emptied before setValue(null), so no old coordinates remain to be read
		// back. MapViewShape calls this when a point is loaded.
		view.getTextField_lat().setValue("");
		view.getTextField_lon().setValue("");
		view.getTextField_mtb().setValue("");
		setValue(null);
	}

	public CoordinateTransformerFactory getCoordinateTransformerFactory() {
		return coordinateTransformerFactory;
	}

	public int getOldSref() {
		return oldSref;
	}

	public PositionFactory getPositionFactory() {
		return positionFactory;
	}

	@Override
	public Class<Position> getType() {
		return Position.class;
	}

	@Override
	protected Component initContent() {
		return view.getView();
	}

	public void initModes() {
		view.setSelectionModes(availableModes);
	}

	public boolean isEnableSearch() {
		return enableSearch;
	}

	private boolean noneAllowed() {
		for (SelectionMode mode : availableModes) {
			if (mode == SelectionMode.NONE) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onMapButtonClick() {

		MapView mapView;
		// NONE reaches default, and no dialog is opened.
		switch (view.getSelectedMode()) {
		case MTB:
			mapView = new MapViewMTB(latitude, longitude, zoom);
			break;
		case POINT:
			mapView = new MapViewPoint(latitude, longitude, zoom);
			break;
		case SHAPE:
			mapView = new MapViewShape(latitude, longitude, zoom);
			// Only the shape view gets a link back, so it can clear this field when a point is
			// loaded.
			mapView.setPositionField(this);
			break;
		case VIEWPORT:
			mapView = new MapViewViewport(latitude, longitude, zoom);
			break;
		default:
			return;
		}

		List<LeafletLayer> volLayers = new ArrayList<LeafletLayer>();
		for (MapLayer mapLayer : mapLayers) {
			// volLayerFactory has to be set whenever mapLayers is not empty, because each
			// configured layer is fetched here.
			volLayers.add(volLayerFactory.getLayer(mapLayer));
		}

		mapView.setBackgroundLayers(volLayers);
		mapView.setCallback(this);
		// The position is set before the read-only flag. For shapes, loading a multi-geometry
		// locks the view, and setReadOnly then only records the outside state.
		mapView.setPosition(getValue());
		mapView.setReadOnly(isReadOnly());

		view.showMap(mapView);

	}

	@Override
	public void onModeChanged() {

		// convert coordinates, if sref has been changed
		convertSrefCoordinates();

		// read value from input fields
		createValue();

		// Order matters here. The conversion uses the previous oldSref, createValue may reset it
		// through setInternalValue, and only now does it move to the shown sref, ready for the
		// next change. Without a sref, the code set by setInternalValue stays.
		if (view.getSrefValue() != null) {
			oldSref = Integer.valueOf(String.valueOf(view.getSrefValue()));
		}

		SelectionMode mode = view.getSelectedMode();
		// The MTB grid layer is kept only in MTB mode and dropped in every other mode.
		switch (mode) {
		case MTB:
			addMapLayer(MapLayer.MTB);
			break;
		default:
			removeMapLayer(MapLayer.MTB);
			break;

		}

		// Listeners are notified after every change, including when createValue kept the old
		// value.
		fireValueChange(false);

	}

	private void removeMapLayer(MapLayer mapLayer) {
		List<MapLayer> list = new LinkedList<MapLayer>(
				Arrays.asList(mapLayers));
		list.remove(mapLayer);
		mapLayers = list.toArray(new MapLayer[list.size()]);
	}

	public void setAvailableModes(SelectionMode... modes) {
		// The array is pushed to the view at once. Listing NONE here makes a null value switch the
		// view to NONE mode.
		this.availableModes = modes;
		initModes();
	}

	public void setBackgroundLayers(MapLayer... backgroundLayers) {
		// Replaces the whole list. onModeChanged later adds or removes MTB on top of it.
		this.mapLayers = backgroundLayers;
	}

	public void setEnableSearch(boolean enableSearch) {
		this.enableSearch = enableSearch;
	}

	@Override
	public void setInternalValue(Position position) {
		super.setInternalValue(position);

		// oldSref follows the value's system (none without a value), so the next sref change
		// converts from the system the inputs show.
		oldSref = position != null ? position.getEpsg() : 0;
		// The map sheet, centre lon/lat and EPSG code are written back, so the inputs show the
		// stored position.
		if (position != null) {
			view.setMTBValue(position.getMtb().getMtb());
			view.setLonValue(String.valueOf(position.getPosCenter()[0]));
			view.setLatValue(String.valueOf(position.getPosCenter()[1]));
			view.setSrefValue(String.valueOf(position.getEpsg()));
		} else {
			// Without NONE among the modes, the inputs are emptied. With NONE, the view switches
			// to that mode instead and the inputs are not touched.
			if (!noneAllowed()) {
				view.setMTBValue(null);
				view.setLonValue(null);
				view.setLatValue(null);
				view.setSrefValue(null);
			} else {
				view.setSelectionMode(SelectionMode.NONE);
			}
		}

	}

	public void setOldSref(int oldSref) {
		this.oldSref = oldSref;
	}

	public void setPositionFactory(PositionFactory positionFactory) {
		this.positionFactory = positionFactory;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		view.setReadOnly(readOnly);
	}

	public void setSelectionMode(SelectionMode selectionMode) {
		view.setSelectionMode(selectionMode);
	}

	public void setVolLayerFactory(VolLayerFactory volLayerFactory) {
		this.volLayerFactory = volLayerFactory;
	}

	@Override
	public void submitPosition(Point point, Bounds bounds, String polygonWKT) {
		SelectionMode mode = view.getSelectedMode();
		// A null point means the dialog was cancelled, whatever the mode.
		if (point == null) {
			// canceled
			view.removeMapWindow();
			return;
		}

		if ((SelectionMode.VIEWPORT.equals(mode) && bounds == null)
				|| (SelectionMode.SHAPE.equals(mode) && polygonWKT == null)) {
			// nothing could be selected
			view.removeMapWindow();
			return;
		}

		try {
			switch (mode) {
			case MTB:
				// A map sheet chosen by a click: the point becomes a position in EPSG:4326, and
				// the first four characters of its sheet code are used to build the map sheet
				// position.
				Position positionMTB = positionFactory
						.createFromMTB(positionFactory
								.create(point.getLon(), point.getLat(), 4326)
								.getMtb().getMtb().substring(0, 4));

				setValue(positionMTB);
				precision.setValue(""+positionMTB.calculatePrecision());
				break;
			case POINT:
				setValue(positionFactory.create(point.getLon(), point.getLat(), 4326));
				break;
			case SHAPE:
				Position positionShape = positionFactory.create(polygonWKT, 4326);
				precision.setValue(""+positionShape.calculatePrecision());
				setValue(positionShape);
				break;
			case VIEWPORT:
				// The viewport bounds become a rectangle WKT through toWKT and are stored like a
				// shape.
				Position positionViewport = positionFactory.create(toWKT(bounds), 4326);
				setValue(positionViewport);
				precision.setValue(""+positionViewport.calculatePrecision());
			default:
				break;
			}
			// Reached only when no exception occurs. On IndiciaTransformException the error
			// notification is shown and the dialog stays open.
			view.removeMapWindow();
		} catch (IndiciaTransformException e) {
			Notification.show(
					Messages.getString("PositionField.error.badGeom.caption",
							getLocale()),
					Messages.getString("PositionField.error.badGeom.description",
							getLocale()), Notification.Type.ERROR_MESSAGE);
		}
	}

	protected String toWKT(Bounds extend) {
		// Builds a closed ring in lon-lat order that starts and ends at the north-west corner. For
		// example, south-west (10, 50) and north-east (11, 51), given as lon, lat, yield the
		// points 10 51, 10 50, 11 50, 11 51, 10 51, with numbers printed as Java doubles.
		StringBuilder sb = new StringBuilder("POLYGON(( ");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append(",");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getSouthWestLat());
		sb.append(",");
		sb.append(extend.getNorthEastLon());
		sb.append(" ");
		sb.append(extend.getSouthWestLat());
		sb.append(",");
		sb.append(extend.getNorthEastLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append(",");
		sb.append(extend.getSouthWestLon());
		sb.append(" ");
		sb.append(extend.getNorthEastLat());
		sb.append("))");
		return sb.toString();
	}
	protected void setView(PositionFieldView view) {
		this.view = view;
	}

	public PositionFieldView getView() {
		return this.view;
	}

	@Override
	public void setImmediate(boolean immediate) {
		super.setImmediate(immediate);
		// Passed on to the view as well as to the field.
		view.setImmediate(immediate);
	}

	public void setMapOnly(boolean mapOnly) {
		view.setMapOnly(mapOnly);

	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

}
