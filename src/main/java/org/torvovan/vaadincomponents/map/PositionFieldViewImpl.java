/*
 * Builds a Vaadin form for entering a position, where an option group picks the selection mode and
 * that mode decides which of the latitude, longitude, MTB and reference-system inputs and the map
 * button are visible. User edits to the mode group, the lat/lon fields and the reference-system
 * box all go through one shared value-change listener into onValueChange, which reapplies the
 * mode's visibility and then notifies the observer. The MTB field reports through a text-change
 * listener instead, and only for text that MTBHelper accepts. Programmatic setters detach the
 * shared listener around their writes, so the observer hears only user edits. The map button hands
 * control to the observer, and showMap and removeMapWindow open and close a modal window around a
 * supplied MapView.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.event.FieldEvents;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.mtbhelper.MTBHelper;
import org.torvovan.vaadincomponents.ContainerUtils;

public class PositionFieldViewImpl extends VerticalLayout implements PositionFieldView {
	private static final Logger LOGGER = LoggerFactory.getLogger(PositionFieldViewImpl.class);
	private Button button_map;
	private ComboBox comboBox_sref;
	private GridLayout gridLayout_5;
	private HorizontalLayout horizontalLayout_1;
	private Window mapWindow;
	private PositionFieldView.Observer observer;
	private OptionGroup optionGroup_method;
	private TextField textField_lat;
	private TextField textField_lon;
	private TextField textField_mtb;

	/**
	 * Shared by the mode group, both coordinate fields and the reference-system box. The setters
	 * remove and re-add this exact instance, so it must stay one field rather than a new listener
	 * per call.
	 */
	private Property.ValueChangeListener valueChangeListener = new Property.ValueChangeListener() {

		@Override
		public void valueChange(Property.ValueChangeEvent event) {
			onValueChange();
		}
	};
	/**
	 * Fires while the user types, after the pause set in the constructor. Text that MTBHelper
	 * rejects is ignored, so the observer only hears about valid MTB values. The MTB field has no
	 * value-change listener, so writing the text back with setMTBValue does not cause a second
	 * notification.
	 */
	private FieldEvents.TextChangeListener textChangeListener = (FieldEvents.TextChangeListener & Serializable) (event) -> {
		if (MTBHelper.isValid(event.getText())) {
			setMTBValue(event.getText());
			onValueChange();
		}
	};
	
	public PositionFieldViewImpl() {
		// Must run first, because it creates every field that the following lines style and
		// configure.
		buildMainLayout();
		this.optionGroup_method.setStyleName("map-mode");
		this.textField_lat.setStyleName("map-sref-lat");
		this.textField_lon.setStyleName("map-sref-lon");
		this.textField_mtb.setStyleName("map-sref-mtb");
		this.comboBox_sref.setStyleName("map-sref-system");
		this.button_map.setStyleName("map-show-map");

		// Immediate mode sends each edit to the server at once, and the empty null representation
		// shows a blank box when the value is null.
		textField_lat.setImmediate(true);
		textField_lat.setNullRepresentation("");

		textField_lon.setImmediate(true);
		textField_lon.setNullRepresentation("");

		textField_mtb.setImmediate(true);
		textField_mtb.setNullRepresentation("");

		comboBox_sref.setImmediate(true);
		optionGroup_method.setImmediate(true);

		optionGroup_method.setItemCaption(PositionField.SelectionMode.SHAPE,
				Messages.getString("PositionField.shape", getLocale()));
		optionGroup_method.setItemCaption(PositionField.SelectionMode.POINT,
				Messages.getString("PositionField.point", getLocale()));
		optionGroup_method.setItemCaption(PositionField.SelectionMode.MTB,
				Messages.getString("PositionField.mtb", getLocale()));
		optionGroup_method.setItemCaption(PositionField.SelectionMode.VIEWPORT,
				"Kartenausschnitt");
		optionGroup_method.setItemCaption(PositionField.SelectionMode.NONE,
				Messages.getString("Caption.none", getLocale()));

		// The user cannot clear the mode, but setMode still maps a null value to POINT.
		optionGroup_method.setNullSelectionAllowed(false);

		Container dataContainer = ContainerUtils.createSrefContainer();
		Collection dataCollection = dataContainer.getItemIds();
		Iterator dataIterator = dataCollection.iterator();

		comboBox_sref.setContainerDataSource(ContainerUtils.createSrefContainer());
		comboBox_sref.setItemCaptionPropertyId("caption");
		comboBox_sref.setNullSelectionAllowed(false);
		// preselect the second reference system of the container
		dataIterator.next();
		comboBox_sref.select(dataIterator.next());

		// The click is forwarded without a null check, so setObserver must be called before the
		// button can be clicked.
		button_map.addClickListener((Button.ClickListener & Serializable) (event) -> {
			observer.onMapButtonClick();
		});

		// Listeners are attached only after setup, so the preselection and other configuration
		// above do not trigger onValueChange.
		addValueChangeListener();
		// Text-change events for the MTB field are sent after a pause of 1000 ms in typing, not on
		// every keystroke.
		textField_mtb.setTextChangeTimeout(1000);
		textField_mtb.addTextChangeListener(textChangeListener);
	}

	@Override
	public void showMap(MapView mapView) {
		// A new window is created on each call and replaces the stored reference, so
		// removeMapWindow closes only the most recently shown one.
		mapWindow = new Window();
		mapWindow.setContent(mapView);
		mapWindow.setHeight("87%");
		mapWindow.setWidth("80%");
		mapWindow.setModal(true);
		mapWindow.setClosable(false);
		// getUI returns null while this component is not attached, so the view must be on screen
		// when this is called.
		getUI().addWindow(mapWindow);
		
	}
	
	@Override
	public void removeMapWindow() {
		getUI().removeWindow(mapWindow);
	}

	/**
	 * Lays out the coordinate inputs in a 2x2 grid: latitude at column 0 row 0, longitude at
	 * column 1 row 0 and MTB at column 0 row 1, which leaves the last cell empty. A size of -1px
	 * lets a component size itself to its content.
	 */
	private GridLayout buildGridLayout_5() {
            this.gridLayout_5 = new GridLayout();
            this.gridLayout_5.setImmediate(false);
            this.gridLayout_5.setWidth("100.0%");
            this.gridLayout_5.setHeight("100.0%");
            this.gridLayout_5.setMargin(false);
            this.gridLayout_5.setColumns(2);
            this.gridLayout_5.setRows(2);
            this.textField_lat = new TextField();
            this.textField_lat.setCaption(Messages.getString(
                    "PositionField.lat", getLocale()));
            this.textField_lat.setImmediate(false);
            this.textField_lat.setWidth("-1px");
            this.textField_lat.setHeight("-1px");
            this.gridLayout_5.addComponent(this.textField_lat, 0, 0);

            this.textField_lon = new TextField();
            this.textField_lon.setCaption(Messages.getString(
                    "PositionField.lon", getLocale()));
            this.textField_lon.setImmediate(false);
            this.textField_lon.setWidth("-1px");
            this.textField_lon.setHeight("-1px");
            this.gridLayout_5.addComponent(this.textField_lon, 1, 0);

            this.textField_mtb = new TextField();
            this.textField_mtb.setCaption(Messages.getString(
                    "PositionField.mtb", getLocale()));
            this.textField_mtb.setImmediate(false);
            this.textField_mtb.setWidth("-1px");
            this.textField_mtb.setHeight("-1px");
            this.gridLayout_5.addComponent(this.textField_mtb, 0, 1);

            return this.gridLayout_5;
	}

	/**
	 * Places the mode option group and the map button side by side, with the button centred
	 * against the list of modes.
	 */
	private HorizontalLayout buildHorizontalLayout_1() {
            this.horizontalLayout_1 = new HorizontalLayout();
            this.horizontalLayout_1.setImmediate(false);
            this.horizontalLayout_1.setWidth("-1px");
            this.horizontalLayout_1.setHeight("-1px");
            this.horizontalLayout_1.setMargin(false);

            this.optionGroup_method = new OptionGroup();
            this.optionGroup_method.setCaption(Messages.getString(
                    "PositionField.selection", getLocale()));
            this.optionGroup_method.setImmediate(false);
            this.optionGroup_method.setWidth("-1px");
            this.optionGroup_method.setHeight("-1px");
            this.horizontalLayout_1.addComponent(this.optionGroup_method);

            this.button_map = new Button();
            this.button_map.setCaption(Messages.getString(
                    "PositionField.select", getLocale()));
            this.button_map.setImmediate(true);
            this.button_map.setWidth("-1px");
            this.button_map.setHeight("-1px");
            this.horizontalLayout_1.addComponent(this.button_map);
            this.horizontalLayout_1
                    .setComponentAlignment(this.button_map, Alignment.MIDDLE_CENTER);

            return this.horizontalLayout_1;
	}

	/**
	 * Stacks the mode row, the reference-system box and the coordinate grid from top to bottom,
	 * and assigns every field the rest of the class uses.
	 */
	private void buildMainLayout() {
            setWidth("-1px");
            setHeight("-1px");
            setMargin(false);
            setWidth("-1px");
            setHeight("-1px");

            horizontalLayout_1 = buildHorizontalLayout_1();
            addComponent(horizontalLayout_1);

            comboBox_sref = new ComboBox();
            comboBox_sref.setCaption("Koordinatensystem");
            comboBox_sref.setImmediate(false);
            comboBox_sref.setWidth("340px");
            comboBox_sref.setHeight("-1px");
            this.addComponent(comboBox_sref);

            gridLayout_5 = buildGridLayout_5();
            this.addComponent(gridLayout_5);
	}

	@Override
	public String getLatValue() {
		return this.textField_lat.getValue();
	}

	@Override
	public String getLonValue() {
		return this.textField_lon.getValue();
	}

	@Override
	public String getMTBValue() {
		return this.textField_mtb.getValue();
	}

	@Override
	public PositionField.SelectionMode getSelectedMode() {
		// May be null before any mode is chosen; unlike setMode, this getter passes null through.
		return (PositionField.SelectionMode) optionGroup_method.getValue();
	}

	@Override
	public Object getSrefValue() {
		return this.comboBox_sref.getValue();
	}

	@Override
	public Component getView() {
		return this;
	}

	/**
	 * Each mode method sets all five controls, so a switch never leaves a control visible from the
	 * previous mode. MTB shows only the MTB field and the map button.
	 */
	protected void modeMTB() {
		LOGGER.debug("Switching to mode MTB");
		textField_mtb.setVisible(true);
		textField_lat.setVisible(false);
		textField_lon.setVisible(false);
		comboBox_sref.setVisible(false);
		button_map.setVisible(true);

	}

	/**
	 * Hides every input and the map button, which leaves only the mode group.
	 */
	private void modeNone() {
		LOGGER.debug("Switching to mode NONE");
		textField_mtb.setVisible(false);
		textField_lat.setVisible(false);
		textField_lon.setVisible(false);
		comboBox_sref.setVisible(false);
		button_map.setVisible(false);
	}

	/**
	 * POINT is the only mode that shows the coordinate fields and the reference-system box.
	 */
	private void modePoint() {
		LOGGER.debug("Switching to mode POINT");
		textField_mtb.setVisible(false);
		textField_lat.setVisible(true);
		textField_lon.setVisible(true);
		comboBox_sref.setVisible(true);
		button_map.setVisible(true);
	}

	/**
	 * Shows only the map button, the same visibility as VIEWPORT.
	 */
	protected void modeShape() {
		LOGGER.debug("Switching to mode SHAPE");
		textField_mtb.setVisible(false);
		textField_lat.setVisible(false);
		textField_lon.setVisible(false);
		comboBox_sref.setVisible(false);
		button_map.setVisible(true);
	}

	private void modeViewport() {
		LOGGER.debug("Switching to mode VIEWPORT");
		textField_mtb.setVisible(false);
		textField_lat.setVisible(false);
		textField_lon.setVisible(false);
		comboBox_sref.setVisible(false);
		button_map.setVisible(true);
	}

	/**
	 * Visibility is updated before the observer is called, so the observer already sees a layout
	 * that matches the new mode. Events can arrive before setObserver, hence the null check.
	 */
	protected void onValueChange() {
		setMode((PositionField.SelectionMode) optionGroup_method.getValue());
		if (observer != null) {
			observer.onModeChanged();
		}
	}

	/**
	 * The MTB field is not registered here, because it reports through textChangeListener.
	 */
	private void addValueChangeListener() {
		optionGroup_method.addValueChangeListener(valueChangeListener);
		textField_lat.addValueChangeListener(valueChangeListener);
		textField_lon.addValueChangeListener(valueChangeListener);
		comboBox_sref.addValueChangeListener(valueChangeListener);
	}

	@Override
	public void setLatValue(String lat) {
		// Detaching the listener around the write stops a programmatic update from reaching the
		// observer as if the user had edited the field.
		textField_lat.removeValueChangeListener(valueChangeListener);
		textField_lat.setValue(lat);
		textField_lat.addValueChangeListener(valueChangeListener);		
	}

	@Override
	public void setLonValue(String lon) {
		textField_lon.removeValueChangeListener(valueChangeListener);
		textField_lon.setValue(lon);
		textField_lon.addValueChangeListener(valueChangeListener);
	}


	/**
	 * A null mode is treated as POINT; for example, an option group with no selection yet shows
	 * the coordinate fields and the reference-system box.
	 */
	private void setMode(PositionField.SelectionMode mode) {
		if (mode == null){
			mode = PositionField.SelectionMode.POINT;
		}
		switch (mode) {
		case MTB:
			modeMTB();
			break;
		case POINT:
			modePoint();
			break;
		case VIEWPORT:
			modeViewport();
			break;
		case SHAPE:
			modeShape();
			break;
		case NONE:
			modeNone();
			break;
		}
	}

	@Override
	public void setMTBValue(String value) {
		this.textField_mtb.setValue(value);
	}

	@Override
	public void setObserver(PositionFieldView.Observer observer) {
		this.observer = observer;
	}

	/**
	 * Locks every input, but the map button is not made read-only. Only its caption switches
	 * between the view and edit texts, so a read-only field can still open the map.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		optionGroup_method.setReadOnly(readOnly);
		textField_mtb.setReadOnly(readOnly);
		textField_lat.setReadOnly(readOnly);
		textField_lon.setReadOnly(readOnly);
		comboBox_sref.setReadOnly(readOnly);
		button_map.setCaption(Messages.getString(readOnly ? "PositionField.view" : "PositionField.edit", getLocale()));
		super.setReadOnly(readOnly);
	}

	@Override
	public void setSelectionMode(PositionField.SelectionMode selectionMode) {
		// With the listener detached, setMode is called directly so the visibility still follows
		// the new mode without the observer being notified.
		optionGroup_method.removeValueChangeListener(valueChangeListener);
		optionGroup_method.setValue(selectionMode);
		setMode(selectionMode);
		optionGroup_method.addValueChangeListener(valueChangeListener);
	}

	@Override
	public void setSelectionModes(PositionField.SelectionMode[] selectionModes) {
		// The enum values themselves become the item ids. An empty array throws
		// ArrayIndexOutOfBoundsException at selectionModes[0].
		Container c = new IndexedContainer();
		for (PositionField.SelectionMode mode : selectionModes) {
			c.addItem(mode);
		}
		optionGroup_method.removeValueChangeListener(valueChangeListener);
		optionGroup_method.setContainerDataSource(c);
		// The first mode is selected while the listener is detached, so visibility is not updated
		// here and stays as it was until setMode runs.
		optionGroup_method.setValue(selectionModes[0]);
		optionGroup_method.addValueChangeListener(valueChangeListener);
	}


	@Override
	public void setSrefValue(String value) {
		// Both setValue and select run while the listener is detached, so the observer is not
		// notified of the change.
		comboBox_sref.removeValueChangeListener(valueChangeListener);
		comboBox_sref.setValue(value);
		comboBox_sref.select(value);
		comboBox_sref.addValueChangeListener(valueChangeListener);
	}


	@Override
	public TextField getTextField_lat() {
		return textField_lat;
	}


	@Override
	public TextField getTextField_lon() {
		return textField_lon;
	}


	@Override
	public TextField getTextField_mtb() {
		return textField_mtb;
	}


	protected ComboBox getComboBox_sref() {
		return comboBox_sref;
	}


	protected OptionGroup getOptionGroup_method() {
		return optionGroup_method;
	}

	/**
	 * Passes the flag to every input, while the map button keeps the immediate setting from its
	 * builder.
	 */
	@Override
	public void setImmediate(boolean immediate) {
		super.setImmediate(immediate);
		textField_lat.setImmediate(immediate);
		textField_lon.setImmediate(immediate);
		textField_mtb.setImmediate(immediate);
		optionGroup_method.setImmediate(immediate);
		comboBox_sref.setImmediate(immediate);
	}

	@Override
	public void setMapOnly(boolean mapOnly) {
		// Only hides the mode group; the current mode and the visibility of the other controls
		// stay as they are.
		optionGroup_method.setVisible(!mapOnly);
	}

	@Override
	public Button getButton_map() {
		return button_map;
	}
	
	

}
