/*
 * Shows a read-only, human-readable summary of a selection criterion, with a map button for each
 * area in it. setInternalValue asks QuerySummaryVisitor for wiki text and renders it to XHTML with
 * WikiParser. Each ###…!!! area marker is swapped for an empty span with a numbered location
 * attribute, and the result becomes the CustomLayout template. A globe button is then placed in
 * each span. Clicking a button parses the stored WKT and opens it on a polygon map in a modal
 * window.
 */
package de.lordarel.vaadincomponents.querysummary;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.shoppingcard.AbstractCriterion;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.vaadin.addon.leaflet.editable.PolygonField;
import org.vaadin.viritin.button.MButton;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.torvovan.vaadincomponents.map.JTSFieldConfigurator;

import ys.wikiparser.WikiParser;

@SuppressWarnings("serial")
public class QuerySummaryField extends CustomField<SelectionCriterion> {

    private QuerySummaryVisitor visitor = new QuerySummaryVisitor();

    private HorizontalLayout outerLayout = new MHorizontalLayout().withMargin(false).withSpacing(false);

    private CustomLayout layout;

    private WKTReader wktReader = new WKTReader();

    /**
     * Lazily matches one ###…!!! span that QuerySummaryVisitor writes around a WKT text. The .*?
     * stops at the first !!!, so two areas in one summary give two matches.
     */
    private String pattern = "\\#\\#\\#.*?\\!\\!\\!";

    /**
     * Maps each location index, as text, to the map button placed in the span with that location.
     */
    private Map<String, Button> locations = new HashMap<>();

    private boolean includeIntroCaption = true;

    /**
     * Constructor.
     */
    public QuerySummaryField() {
        layout = new CustomLayout();
        layout.setSizeFull();
        outerLayout.addComponent(layout);
    }

    /**
     *
     * @param crit                 Criteria.
     * @param includeIntroCaption  Flag if text intro are included. ("Die Plots
     *                             werden nach folgenden Kriterien ..."
     */
    public QuerySummaryField(SelectionCriterion crit, boolean includeIntroCaption) {
        // Set before setInternalValue, which reads it while rendering.
        this.includeIntroCaption = includeIntroCaption;
        layout = new CustomLayout();
        layout.setSizeFull();
        outerLayout.addComponent(layout);
        setInternalValue(crit);
    }

    @Override
    protected void setInternalValue(SelectionCriterion newValue) {
        super.setInternalValue(newValue);
        // A new CustomLayout replaces the old one each time, dropping the previous template and
        // buttons.
        outerLayout.removeComponent(layout);
        layout = new CustomLayout();
        layout.setSizeFull();
        outerLayout.addComponent(layout);
        locations.clear();
        int locationIndex = 0;
        // A null value leaves the new layout empty.
        if (newValue != null) {
            String renderdXHTML = WikiParser.renderXHTML((includeIntroCaption ? "Die Plots werden nach folgenden Kriterien ausgewählt: " : "") + visitor.visit(newValue));
            Matcher matcher = Pattern.compile(pattern).matcher(renderdXHTML);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // Each marker becomes an empty span named by a running index starting at 0. The
                // three-character markers are cut off, so ###POLYGON((0 0,1 0,1 1,0 0))!!! yields
                // POLYGON((0 0,1 0,1 1,0 0)).
                matcher.appendReplacement(sb, "<span location=\"" + locationIndex + "\"></span>");
                String location = matcher.group(0).substring(3, matcher.group(0).length() - 3);
                locations.put(String.valueOf(locationIndex), new MButton(FontAwesome.GLOBE, "Gebiet", event -> onClickWKT(location)).withStyleName("link", "lordarel-preview-map-button"));
                locationIndex++;
            }
            matcher.appendTail(sb);
            layout.setTemplateContents(sb.toString());
            // Buttons are added only after the template is set, each into the span whose location
            // attribute equals its key.
            for (String loc : locations.keySet()) {
                layout.addComponent(locations.get(loc), loc);
            }
        }
    }

    private void onClickWKT(String location) {
        // Shows the parsed area read-only in a modal window at 80% of the page. Text that
        // WKTReader cannot parse is shown as a plain notification instead.
        try {
            PolygonField polygonField = new PolygonField();
            polygonField.setConfigurator(new JTSFieldConfigurator());
            polygonField.setValue((Polygon) wktReader.read(location));
            polygonField.setReadOnly(true);
            Window window = new Window("Gebiet", polygonField);
            window.setHeight("80%");
            window.setWidth("80%");
            window.center();
            window.setModal(true);
            UI.getCurrent().addWindow(window);
        } catch (ParseException e) {
            Notification.show(location, Notification.Type.HUMANIZED_MESSAGE);
        }
    }

    @Override
    protected Component initContent() {
        return outerLayout;
    }

    @Override
    public Class<? extends AbstractCriterion> getType() {
        return AbstractCriterion.class;
    }

}
