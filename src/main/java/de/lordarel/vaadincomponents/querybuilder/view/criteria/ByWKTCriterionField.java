/*
 * Edits a map-area criterion with a polygon field drawn on a map that carries an OpenStreetMap
 * layer and a scale. Drawing or changing the polygon rebuilds the criterion as the polygon's WKT,
 * tagged with EPSG 4326. Setting a criterion parses its WKT back into the polygon, and null clears
 * the polygon.
 */
package de.lordarel.vaadincomponents.querybuilder.view.criteria;

import com.vaadin.ui.Component;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.unigreifswald.botanik.floradb.types.shoppingcard.ByWKTCriterion;

import org.torvovan.vaadincomponents.map.JTSFieldConfigurator;
import org.vaadin.addon.leaflet.editable.PolygonField;

/**
 * Draws the area of the plots on a map (EPSG:4326); the criterion is null while there is none.
 */
@SuppressWarnings("serial")
public class ByWKTCriterionField extends CriterionField<ByWKTCriterion> {

	private final PolygonField area = new PolygonField();

	public ByWKTCriterionField() {
		area.setConfigurator(new JTSFieldConfigurator());
		area.addValueChangeListener(event -> widgetChanged());
	}

	@Override
	protected ByWKTCriterion build() {
		return area.getValue() == null ? null : new ByWKTCriterion().setWkt(area.getValue().toText()).setEpsg(4326);
	}

	@Override
	protected void show(ByWKTCriterion criterion) {
		try {
			// The cast assumes the WKT holds a polygon. WKT that fails to parse is rethrown
			// unchecked, with the text as the message.
			area.setValue(criterion == null ? null : (Polygon) new WKTReader().read(criterion.getWkt()));
		} catch (ParseException e) {
			throw new IllegalArgumentException(criterion.getWkt(), e);
		}
	}

	@Override
	protected Component initContent() {
		return area;
	}
}
