/*
 * Contract for the UI behind PositionField. It exposes the mode selector, the coordinate, sref and
 * map sheet inputs, and the map window, and it reports map button clicks and mode changes to a
 * single Observer. Inputs are read as strings, except sref, which is an Object that PositionField
 * converts through String.valueOf.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.TextField;

public interface PositionFieldView {
	public interface Observer {
		void onMapButtonClick();

		void onModeChanged();
	}

	Button getButton_map();

	String getLatValue();

	String getLonValue();

	String getMTBValue();

	PositionField.SelectionMode getSelectedMode();

	Object getSrefValue();

	Component getView();

	void removeMapWindow();

	void setImmediate(boolean immediate);

	void setLatValue(String latValue);

	void setLonValue(String lonValue);

	void setMapOnly(boolean mapOnly);

	void setReadOnly(boolean readOnly);

	void showMap(MapView mapView);

	void setMTBValue(String mtbValue);

	void setObserver(Observer observer);

	void setSelectionMode(PositionField.SelectionMode selectionMode);

	void setSelectionModes(PositionField.SelectionMode[] selectionModes);

	void setSrefValue(String srefValue);

	TextField getTextField_lat();

	TextField getTextField_lon();

	TextField getTextField_mtb();
}
