/*
 * Abstract base for a position-picking panel: a map component supplied by the subclass fills the
 * space above an apply/cancel button row. The constructor stores the initial latitude, longitude
 * and zoom before asking the subclass for its map, so getMapComponent can use them. Apply passes
 * the subclass's point, bounds and WKT to the OpenLayersViewCallback, and cancel calls
 * cancelPosition. setCallback must be called before any button is clicked, as both listeners
 * dereference the callback.
 */
package org.torvovan.vaadincomponents.map;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Position;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.List;

import org.vaadin.addon.leaflet.LeafletLayer;
import org.vaadin.addon.leaflet.shared.Bounds;
import org.vaadin.addon.leaflet.shared.Point;

public abstract class MapView extends CustomComponent {
    private VerticalLayout mainLayout;
    private HorizontalLayout horizontalLayout_1;
    private Button button_cancel;
    private Button button_submit;
    protected Component mapComponent;
    private OpenLayersViewCallback callback;
    
    
    protected double latitude;
    protected double longitude;
    protected double zoom;

    
    public MapView() {
        // The defaults are latitude 50.889, longitude 10.151 and zoom 7.
        this(50.889, 10.151, 7);
        }

    public MapView(double lat, double lng, double zoom) {
        this.latitude = lat;
        this.longitude =lng;
        this.zoom = zoom;
        // This runs inside the superclass constructor, before the subclass's field initializers.
        // An override can therefore only use fields set here or objects it creates itself.
        this.mapComponent = getMapComponent();
        // buildMainLayout needs mapComponent to be set, because it sizes the map and inserts it
        // into the layout.
        this.buildMainLayout();
        setCompositionRoot(this.mainLayout);
        button_submit.setImmediate(true);
        button_cancel.addClickListener((Button.ClickListener & Serializable) event -> callback.cancelPosition());
        // Point, bounds and WKT are read when the button is clicked, so they reflect the map's
        // state at that moment.
        button_submit.addClickListener((Button.ClickListener & Serializable) event -> callback.submitPosition(getPoint(), getBounds(), getWKT()));

    }

    abstract Component getMapComponent();

    abstract String getWKT();

    abstract Bounds getBounds();

    abstract Point getPoint();
    
    abstract void setPositionField(PositionField positionField);

    public void setCallback(OpenLayersViewCallback callback) {
        this.callback = callback;
    }

    public abstract void setPosition(Position position);
    
    @Override
    public void setReadOnly(boolean readOnly) {
    	// Read-only is passed to the map so its clicks stop selecting. Only the submit button is
    	// disabled; cancel stays usable.
    	mapComponent.setReadOnly(readOnly);
    	if (readOnly) {
    		button_submit.setEnabled(false);
    	} else {
    		button_submit.setEnabled(true);
    	}
    	super.setReadOnly(readOnly);
    }

    private VerticalLayout buildMainLayout() {
        // mainLayout
        mainLayout = new VerticalLayout();
        mainLayout.setImmediate(false);
        mainLayout.setWidth("100%");
        mainLayout.setHeight("100%");
        mainLayout.setMargin(false);
        mainLayout.setSpacing(true);
        // top-level component properties
        setWidth("100.0%");
        setHeight("100.0%");
        // The map goes in at index 0 with expand ratio 1, so it takes all the height the button
        // row leaves free.
        initNewMap(mapComponent);
        // horizontalLayout_1
        horizontalLayout_1 = buildHorizontalLayout_1();
        // Added after the map, the button row ends up below it.
        mainLayout.addComponent(horizontalLayout_1);
        return mainLayout;
    }

    private void initNewMap(Component map) {
        map.setWidth("100.0%");
        map.setHeight("100.0%");
        mainLayout.addComponent(map, 0);
        mainLayout.setExpandRatio(map, 1.0f);
    }

    private HorizontalLayout buildHorizontalLayout_1() {
        // common part: create layout
        horizontalLayout_1 = new HorizontalLayout();
        horizontalLayout_1.setImmediate(false);
        // "-1px" means undefined size, so the row shrinks to fit its two buttons.
        horizontalLayout_1.setWidth("-1px");
        horizontalLayout_1.setHeight("-1px");
        horizontalLayout_1.setMargin(false);
        horizontalLayout_1.setSpacing(true);
        // button_submit
        button_submit = new Button();
        button_submit.setCaption(Messages.getString("Button.apply", getLocale()));
        button_submit.setImmediate(true);
        button_submit.setWidth("-1px");
        button_submit.setHeight("-1px");
        horizontalLayout_1.addComponent(button_submit);
        // button_cancel
        button_cancel = new Button();
        button_cancel.setCaption(Messages.getString("Button.cancel", getLocale()));
        button_cancel.setImmediate(true);
        button_cancel.setWidth("-1px");
        button_cancel.setHeight("-1px");
        horizontalLayout_1.addComponent(button_cancel);
        return horizontalLayout_1;
    }

    public abstract void setBackgroundLayers(List<LeafletLayer> backgroundLayers);
    
}
