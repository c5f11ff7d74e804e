/*
 * Drives a taxon information page. It resolves a taxon from the first URL path parameter, then
 * fills the view with the preferred name, the synonyms, distribution map thumbnails when maps
 * exist for the taxon, and links to external sites and to internal map and occurrence pages. enter
 * clears the current taxon and looks up the name before delegating to the base class. refreshView
 * repeats the lookup from the URI parameters and keeps the earlier taxon when the lookup finds
 * nothing. The map and link builders clear their layouts and rebuild them on every refresh.
 */
package org.torvovan.vaadincomponents.taxoninfo;

import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.BrowserWindowOpener;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.FontAwesome;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.links.ExternalLinkFactory;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.configuration.Features;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.URIParameter;
import de.lordarel.vaadincomponents.navigation.DynDistMapNavigationEvent;
import de.lordarel.vaadincomponents.navigation.OccurrenceTableNavigationEvent;
import de.lordarel.vaadincomponents.navigation.TaxonInfoNavigationEvent;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.vaadin.viritin.button.MButton;
import org.torvovan.vaadincomponents.URIParams;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class TaxonInfoController extends VaadinControllerImpl<TaxonInfoView>
{
    private TaxonInfoView view = new TaxonInfoView();
    /**
     * Base for both thumbnail and full-size map URLs. It must be set through setMapsBaseURL before
     * any map is built, because a null base is concatenated as the text "null".
     */
    private String mapsBaseURL;

    private ResourceBundle messages = ResourceBundle.getBundle("TaxonInfo");

    /**
     * The taxon currently shown, shared by enter, refreshView and the builders. Null means that no
     * taxon is shown.
     */
    private Taxon selectedTaxon = null;

    @Override
    public TaxonInfoView getView()
    {
        return view;
    }

    /**
     * Builds one URI parameter set for each taxon the facade reports as used in this context,
     * holding that taxon's name, so each such taxon page has an address.
     */
    @Override
    public Set<URIParams> getCrawlableUriParams()
    {
        Set<URIParams> params = new HashSet<>();
        List<Taxon> allTaxa = floradbFacade.findUsedTaxa(getContext());
        for (Taxon taxon : allTaxa)
        {
            URIParams uriParams = new URIParams();
            uriParams.setTaxonName(taxon.getName());
            params.add(uriParams);
        }
        return params;
    }

    @Override
    protected void initView()
    {

    }

    /**
     * Removes every preferred taxon from the given set in place, leaving only the other names.
     * Iterator.remove avoids the ConcurrentModificationException that removing from the set inside
     * the loop would cause. The set must support removal.
     */
    protected void removePreferedTaxon(final Set<Taxon> synonyms)
    {
        Iterator<Taxon> synoymIterator = synonyms.iterator();
        while (synoymIterator.hasNext())
        {
            Taxon synoym = synoymIterator.next();
            if (synoym.isPreferedTaxon())
            {
                synoymIterator.remove();
            }
        }
    }

    /**
     * Clears and refills both link layouts, so repeated refreshes do not stack links. Each
     * ExternalLinkFactory destination gets one link that opens in a new browser tab. Its style
     * name is the destination name in lower case with underscores turned into hyphens, so FOO_BAR
     * becomes foo-bar.
     */
    private void addLinks(final Taxon taxon)
    {
        view.getExternalLinksLayout().removeAllComponents();
        for (ExternalLinkFactory.Destination destination : ExternalLinkFactory.Destination.values())
        {
            String url = ExternalLinkFactory.createLink(taxon, destination);

            String description =
                    createURLDescription(taxon, destination);

            Link link = new Link(description, new ExternalResource(url));
            link.setTargetName("_blank");
            link.setStyleName(
                    destination.toString().toLowerCase().replace("_", "-"));
            link.setIcon(FontAwesome.EXTERNAL_LINK);
            view.getExternalLinksLayout().addComponent(link);
        }

        view.getInternalLinksLayout().removeAllComponents();

        VerticalLayout dynDistLayout = new VerticalLayout();
        VerticalLayout occurrenceLayout = new VerticalLayout();

        // The dynamic map entry is added only when that feature is active. Its layout is still
        // added below, empty in that case. Both buttons navigate with the preferred name.
        if (Features.DYN_DIST_MAPS.isActive())
        {
            dynDistLayout.addComponent(
                    new Label(Messages.getString("TaxonInfoController.dynDistMap"),
                            ContentMode.HTML));
            MButton dynDistMapButton = new MButton(
                    new ThemeResource("images/dynDistMap.png"))
                            .withListener(
                                    (Button.ClickListener & Serializable) clickEvent -> getRefreshCallback()
                                            .navigate(this,
                                                    new DynDistMapNavigationEvent(
                                                            taxon.getPreferedName())))
                            .withStyleName("link");
            dynDistLayout.addComponent(dynDistMapButton);
        }

        occurrenceLayout.addComponent(new Label(Messages.getString("TaxonInfoController.occurrences"),
                ContentMode.HTML));
        MButton occurrencesButton =
                new MButton(new ThemeResource("images/occurrences.png"))
                        .withListener(
                                (Button.ClickListener & Serializable) clickEvent -> getRefreshCallback()
                                        .navigate(this,
                                                new OccurrenceTableNavigationEvent(
                                                        taxon.getPreferedName())))
                        .withStyleName("link");
        occurrenceLayout.addComponent(occurrencesButton);

        view.getInternalLinksLayout().addComponent(dynDistLayout);
        view.getInternalLinksLayout().addComponent(occurrenceLayout);
    }

    /**
     * Looks up the type text under the key "type_" plus the destination, then fills the
     * url_description pattern with {0} as the type, {1} as the preferred name and {2} as the
     * destination's server.
     */
    protected String createURLDescription(final Taxon taxon,
            final ExternalLinkFactory.Destination destination)
    {
        String type = messages.getString("type_" + destination);
        String server = ExternalLinkFactory.getServer(destination);
        Object[] messageArguments = { type, taxon.getPreferedName(), server };
        MessageFormat formatter = new MessageFormat("");
        formatter.applyPattern(messages.getString("url_description"));
        return formatter.format(messageArguments);
    }

    /**
     * Returns an empty string when there are no synonyms, so the label shows nothing. Otherwise it
     * returns a heading followed by an HTML list with one item per synonym, giving the name and
     * the authority separated by a space.
     */
    private String createSynoynmsText(Set<Taxon> synonyms)
    {
        StringBuilder sb = new StringBuilder();
        if (!synonyms.isEmpty())
        {
            sb.append(Messages.getString("TaxonInfoController.synonymHeading"));
            sb.append("<ul>");
            for (Taxon taxon : synonyms)
            {
                sb.append("<li>");
                sb.append(taxon.getName());
                sb.append(" ");
                sb.append(taxon.getAuthority());
                sb.append("</li>");
            }
            sb.append("</ul>");

        }
        return sb.toString();
    }

    @Override
    protected void refreshView(boolean fromNavigationEvent)
    {
        // Internal links to map and occurrence pages are shown only to logged-in users.
        if (!getContext().isLoggedIn())
        {
            view.getInternalLinksLayout().setVisible(false);
        } else
        {
            view.getInternalLinksLayout().setVisible(true);
        }
        String taxonName = null;
        if (getUriParams() != null)
        {
            taxonName = getUriParams().getPathParameter(0);
        }
        // A name that finds nothing leaves selectedTaxon as it was, which may be the taxon set in
        // enter. Only the first taxon returned is used.
        if (taxonName != null)
        {
            TaxaFilter taxaFilter = new TaxaFilter();
            taxaFilter.setName(taxonName);
            List<Taxon> taxa = getFloradbFacade().findTaxa(taxaFilter, 0, 1);

            if (!taxa.isEmpty())
            {
                selectedTaxon = taxa.get(0);
            }
        }
        // Without a taxon nothing of an earlier one stays on the page.
        view.setVisible(selectedTaxon != null);
        if (selectedTaxon != null)
        {
            TaxonInfoNavigationEvent taxonInfoNavigationEvent =
                    new TaxonInfoNavigationEvent(
                            selectedTaxon.getPreferedName());
            // The URL is rewritten to carry the preferred name, even when the lookup used another
            // name.
            getRefreshCallback().updateURL(taxonInfoNavigationEvent);
            view.setTaxonName(selectedTaxon.getPreferedName());

            int taxonMeaningId = selectedTaxon.getTaxonMeaningId();

            // Synonyms are looked up by the shared taxon meaning id. The preferred taxon is
            // removed so that only the other names are listed.
            Set<Taxon> synonyms =
                    getFloradbFacade().findSynonyms(taxonMeaningId);
            removePreferedTaxon(synonyms);
            view.getSynonymLabel().setValue(createSynoynmsText(synonyms));

            List<Taxon> availableMaps =
                    getFloradbFacade().findAvailableMaps(
                            getContext().getSurveyIds(), getContext());

            // A map is shown only if some map available for the context's surveys has the same
            // taxon meaning id. The scan stops at the first match.
            boolean showMap = false;
            for (Taxon availabeMap : availableMaps)
            {
                if (availabeMap.getTaxonMeaningId() == selectedTaxon
                        .getTaxonMeaningId())
                {
                    showMap = true;
                    break;
                }
            }

            // Cleared before rebuilding so that thumbnails from an earlier refresh do not
            // accumulate.
            view.getDistMapLayout().removeAllComponents();

            if (showMap)
            {
                view.getDistMapLayout().setVisible(true);
                // Exactly one map set gives a bare thumbnail. Zero or several map sets give a tab
                // sheet with one tab per set, captioned with its description; the sheet is empty
                // when there are none.
                if (getContext().getMapSets().size() == 1)
                {
                    String mapSet = getContext().getMapSets().iterator().next();
                    Image embedded = createMapThumbnail(selectedTaxon, mapSet);
                    view.getDistMapLayout().addComponent(embedded);
                } else
                {
                    TabSheet tabSheet = new TabSheet();
                    for (String mapSet : getContext().getMapSets())
                    {
                        Image embedded =
                                createMapThumbnail(selectedTaxon, mapSet);
                        tabSheet.addTab(embedded, getFloradbFacade()
                                .getMapSet(mapSet)
                                .getDescription());
                    }
                    view.getDistMapLayout().addComponent(tabSheet);
                }
            } else
            {
                view.getDistMapLayout().setVisible(false);
            }
            addLinks(selectedTaxon);
        } else
        {
            // only notify when the view is attached to a UI
            if (view.getUI() != null)
            {
                notify(Messages.getString("TaxonInfoController.noteSelectTaxon"), null);
            }
        }

    }

    /**
     * Builds the thumbnail URL as base/mapSet/first letter of the
     * group/thumbs/thumb_preferredName.png. For example, base B, set s, group Gx and name N give
     * B/s/G/thumbs/thumb_N.png. Clicking the image opens B/s/G/N.png in a new browser window. The
     * group must be non-empty or substring throws.
     */
    public Image createMapThumbnail(Taxon selectedTaxon, String mapSet)
    {
        ExternalResource externalResource =
                new ExternalResource(
                        this.mapsBaseURL + "/" + mapSet + "/"
                                + selectedTaxon.getGroup().substring(0, 1)
                                + "/thumbs/thumb_"
                                + selectedTaxon.getPreferedName() + ".png");
        Image embedded = new Image(null, externalResource);

        BrowserWindowOpener opener = new BrowserWindowOpener(this.mapsBaseURL
                + "/" + mapSet + "/"
                + selectedTaxon.getGroup().substring(0, 1) + "/"
                + selectedTaxon.getPreferedName() + ".png");
        opener.extend(embedded);

        return embedded;
    }

    public void setMapsBaseURL(String mapsBaseURL)
    {
        this.mapsBaseURL = mapsBaseURL;
    }

    /**
     * Resets the selected taxon first, so no taxon carries over between navigations; a blank or
     * missing name leaves it null. The lookup finishes before super.enter is called.
     */
    @Override
    public void enter(ViewChangeListener.ViewChangeEvent event)
    {
        String[] pathParameters =
                URIParameter.extractPathParameters(event.getParameters());
        String taxonName = null;
        if (pathParameters.length > 0)
        {
            taxonName = pathParameters[0];
        }
        this.selectedTaxon = null;
        if (StringUtils.isNotBlank(taxonName))
        {
            TaxaFilter taxaFilter = new TaxaFilter();
            taxaFilter.setName(taxonName);
            List<Taxon> taxa = getFloradbFacade().findTaxa(taxaFilter, 0, 1);

            if (!taxa.isEmpty())
            {
                selectedTaxon = taxa.get(0);
            }
        }

        super.enter(event);
    }
}
