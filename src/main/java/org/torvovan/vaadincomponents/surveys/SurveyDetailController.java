/*
 * Drives the survey detail page by reading a survey id from the first URI path parameter. It loads
 * that survey, its statistic and any parent survey through the floradb facade, then turns them
 * into a SurveyDetailModel for its SurveyDetailView. initView wires the view's add-to-cart button
 * to a ShoppingCartSelectionController, which receives this controller as its
 * CanAddToShoppingCart. addToCart(cart) then adds the currently loaded survey. refreshView reloads
 * on every refresh and toggles the cart controls by login state. The survey field is state shared
 * by refresh, cart and ownership checks.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.FileDownloader;
import com.vaadin.ui.Button;
import com.vaadin.ui.Image;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;
import de.unigreifswald.botanik.floradb.types.shoppingcard.BySurveySelectionCriterion;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.commons.URLCreator;
import de.lordarel.vaadincomponents.navigation.SurveyDatailNavigationEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.torvovan.vaadincomponents.URIParams;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.shoppingcard.CanAddToShoppingCart;
import org.torvovan.vaadincomponents.shoppingcard.ShoppingCartSelectionController;

public class SurveyDetailController extends VaadinControllerImpl<SurveyDetailView> implements NavigateToSurveyListener,
        CanAddToShoppingCart {

    /**
     * Created in initView with this controller as its target; the cart button's click handler
     * calls its selectShoppingCart.
     */
    private ShoppingCartSelectionController cartSelectionController;

    private SurveyDetailView view;

    /**
     * Last survey loaded by updateSurvey. It stays null until a valid non-zero id is seen, and it
     * is not cleared when a later id is missing or invalid.
     */
    private Survey survey;

    /**
     * Taken from the view in initView; refreshView dereferences it, so initView must run before
     * the first refresh.
     */
    private Button addSurveyToCartButton;

    private static Logger LOGGER = Logger.getLogger(SurveyDetailController.class);

    /**
     * Detached at the start of every refresh whenever it is set.
     */
    private FileDownloader fileDownloader;

    public SurveyDetailController() {
        super();
        // The view is built once per controller and reused across refreshes; refreshView only
        // replaces its model and map image.
        view = new SurveyDetailView(this);
    }

    @Override
    public SurveyDetailView getView() {
        return view;
    }

    /**
     * Builds one URIParams per survey header the facade finds, putting the survey id as a decimal
     * string into the taxon-name slot. The set is empty when there are no headers.
     */
    @Override
    public Set<URIParams> getCrawlableUriParams() {
        Set<URIParams> uriParams = new HashSet<URIParams>();
        getFloradbFacade().findAllSurveyHeaders(getContext()).forEach(survey -> {
            URIParams uriParam = new URIParams();
            uriParam.setTaxonName(String.valueOf(survey.getId()));
            uriParams.add(uriParam);
        });
        return uriParams;
    }

    @Override
    protected void initView() {
        this.cartSelectionController = new ShoppingCartSelectionController(this, this);

        updateSurvey();

        FieldGroup survFieldGroup = new FieldGroup();
        // Binds the view's member fields through a field group that has no item data source set
        // here.
        survFieldGroup.bindMemberFields(view);

        this.addSurveyToCartButton = view.getAddToShoppingCart();

        // The intersection cast makes the lambda Serializable, so the listener can be serialized
        // together with the component that holds it.
        this.addSurveyToCartButton
                .addClickListener((Button.ClickListener & Serializable) clickEvent -> this.cartSelectionController
                        .selectShoppingCart());
    }

    /**
     * Adds a by-survey selection criterion for the given survey to the given cart through the
     * facade; the boolean passed to the criterion is always true here.
     */
    protected void addToCart(Survey survey, ShoppingCartHeader shoppingCart) {
        final BySurveySelectionCriterion criterion = new BySurveySelectionCriterion(survey, true);
        getFloradbFacade().addCriterion(shoppingCart, criterion);
    }

    private void updateSurvey() {
        // survey id is taken from the first uri path parameter
        Integer surveyId;
        try {
            if (getUriParams() != null) {
                surveyId = Integer.valueOf(getUriParams().getPathParameter(0));
            } else {
                surveyId = null;
            }
        } catch (NumberFormatException e) {
            surveyId = null;
        }

        // A null or zero id skips loading and leaves this.survey as it was. For example, path "42"
        // loads survey 42, while "abc" or "0" keeps the previous survey.
        if ((surveyId != null) && (surveyId != 0)) {
            this.survey = floradbFacade.loadSurvey(surveyId, DataShareOption.NONE);
        }
    }

    @Override
    protected void refreshView(boolean fromNavigationEvent) {

        // Runs first so each refresh reflects the id currently in the URI.
        updateSurvey();

        if (this.fileDownloader != null) {
            try {
                this.fileDownloader.remove();
            } catch (Exception e) {
                // failures while removing the downloader are ignored
            }
        }

        // With no survey loaded, the model and map are left untouched; only the cart controls
        // below are updated.
        if (this.survey != null) {

            view.setReadOnly(false);

            // The statistic may be null, in which case createViewModel leaves the counts and chart
            // data at their defaults.
            final SurveyStatistic surveyStatistic = floradbFacade.loadSurveyStatistic(this.survey.getId());

            Survey parentSurvey = null;
            // A parent id of 0 means there is no parent survey, so no extra load is done.
            if (this.survey.getParentId() != 0) {
                parentSurvey = floradbFacade.loadSurvey(this.survey.getParentId(), DataShareOption.NONE);
            }
            SurveyDetailModel surveyDetailModel = createViewModel(this.survey, surveyStatistic, parentSurvey);
            view.setModel(surveyDetailModel);
            // The map image URL is built from the context's maps base URL and the survey id.
            final Image distributionMap = new Image(null, new ExternalResource(URLCreator.createMapsURL(getContext()
                    .getMapsURL(), this.survey.getId())));
            // Clearing first keeps exactly one map image in the container across repeated
            // refreshes.
            view.getDistribution().removeAllComponents();
            view.getDistribution().addComponent(distributionMap);
        }

        // Only logged-in users can add to a cart, and only a loaded survey; anonymous users see
        // the hint instead of the button.
        if (getContext().isLoggedIn()) {
            addSurveyToCartButton.setVisible(true);
            // For logged-in users the button stays visible but disabled while no survey is loaded.
            addSurveyToCartButton.setEnabled(this.survey != null);
            view.getCanNotAddToShoppingCart().setVisible(false);
        } else {
            addSurveyToCartButton.setVisible(false);
            addSurveyToCartButton.setEnabled(false);
            view.getCanNotAddToShoppingCart().setVisible(true);
        }

    }

    /**
     * Needs a loaded survey and a logged-in user with a person; a survey without an owner yields
     * false.
     */
    protected boolean currentUserIsSurveyOwner() {
        if (this.survey.getOwner() != null) {
            return this.survey.getOwner().getId() == getContext().getUser().getPerson().getId();
        } else {
            return false;
        }
    }

    /**
     * True only when the availability equals FREE; a null availability gives false.
     */
    protected boolean surveyAvailabilityIsFREE() {
        return SurveyHeader.Availability.FREE.equals(this.survey.getAvailability());
    }

    /**
     * Fills the model field by field. The statistic block runs only for a non-null statistic,
     * while media, publication and parent data are set in every case.
     */
    protected SurveyDetailModel createViewModel(Survey survey, SurveyStatistic surveyStatistic, Survey parentSurvey) {
        SurveyDetailModel surveyDetailModel = new SurveyDetailModel();
        surveyDetailModel.setOwner(getOwner(survey.getOwner()));
        surveyDetailModel.setDeputyCustodians(PersonFormatter.format(survey.getDeputyCustodians()));
        surveyDetailModel.setTitle(survey.getTitle());
        surveyDetailModel.setDescription(survey.getDescription());

        if (surveyStatistic != null) {
            surveyDetailModel.setNumberOfDistinctTaxa(surveyStatistic.getDistinctTaxa());
            surveyDetailModel.setNumberOfOccurrences(surveyStatistic.getOccurrenceCount());
            surveyDetailModel.setNumberOfSamples(surveyStatistic.getSampleCount());
            List<SurveyDetailModel.MostUsedTaxa> mostUsedTaxa = new ArrayList<>();
            // Each entry's taxon meaning id is resolved to its preferred name through the facade,
            // so there is one load per entry.
            surveyStatistic
                    .getMostUsedTaxa()
                    .forEach(
                            taxa -> mostUsedTaxa.add(surveyDetailModel.new MostUsedTaxa(taxa.amount, floradbFacade
                                    .loadPreferredTaxon(taxa.taxonMeaningId).getPreferedName())));

            // Sorts by amount in descending order; for example, amounts 3, 9, 5 become 9, 5, 3.
            Collections.sort(mostUsedTaxa, (first, second) -> second.getAmount() - first.getAmount());
            surveyDetailModel.setMostUsedTaxa(mostUsedTaxa);
            surveyDetailModel.setFirstPlot(surveyStatistic.getEarliestSample());
            surveyDetailModel.setLastPlot(surveyStatistic.getLatestSample());
            surveyDetailModel.setLastImport(surveyStatistic.getUpdatedOn());
            surveyDetailModel.setAvailability(survey.getAvailability());

            // Writes twelve fixed decade keys from 1900 to 2010, with missing decades set to 0 and
            // decades outside this span not copied. For example, a statistic of {1990=4, 1890=2}
            // gives 1990=4, the other eleven keys 0, and no 1890 entry.
            for (int decade = 1900; decade <= 2010; decade += 10) {
                final Integer samplesPerDecade = surveyStatistic.getSamplesPerDecade().get(decade);
                surveyDetailModel.getSamplesPerDecade().put(decade, samplesPerDecade != null ? samplesPerDecade : 0);
            }
            surveyDetailModel.setSamplesPerCoverage(surveyStatistic.getSamplesPerCoverage());
            surveyDetailModel.setSamplesPerPrecision(surveyStatistic.getSamplesPerPrecision());
            surveyDetailModel.setSamplesPerElevation(surveyStatistic.getSamplesPerElevation());
            surveyDetailModel.setStats(surveyStatistic);
            // A failing preview-sample lookup is only logged, leaving exampleSample null so the
            // rest of the model is still shown.
            try {
                final Sample sample = floradbFacade.getPreviewSample(survey.getId(), getContext());
                surveyDetailModel.setExampleSample(sample);
            } catch (Exception e) {
                LOGGER.error("Error fetching example sample", e);
            }
        }
        // Only AttachedImage media go into the image list; other media types are skipped.
        survey.getMedia().forEach(surveyMedium -> {
            if (surveyMedium instanceof AttachedImage) {
                surveyDetailModel.getImageURLs().add((AttachedImage<Survey>) surveyMedium);
            }
        });

        // An empty string is used for no publication, so the view receives a non-null value either
        // way.
        String publication = "";
        if (!SurveyPublication.NO_PUBLICATION.equals(survey.getPublication())) {
            publication = survey.getPublication().toPresentationString();
        }
        surveyDetailModel.setPublication(publication);

        // Without a parent, the model keeps parentId 0 and parentName null.
        if (parentSurvey != null) {
            surveyDetailModel.setParentId(parentSurvey.getId());
            surveyDetailModel.setParentName(parentSurvey.getTitle());
        }

        return surveyDetailModel;
    }

    /**
     * Falls back to the localized "General.unknown" text when the survey has no owner.
     */
    private String getOwner(Person owner) {
        StringBuilder sb = new StringBuilder("");
        if (owner == null) {
            sb.append(Messages.getString("General.unknown"));
        } else {
            sb.append(PersonFormatter.format(owner));
        }
        return sb.toString();
    }

    @Override
    public void navigateToSurvey(int surveyId) {
        // Navigation goes through the refresh callback with a survey detail event carrying the id;
        // the first argument is passed as null.
        getRefreshCallback().navigate(null, new SurveyDatailNavigationEvent(surveyId));
    }

    @Override
    public void addToCart(ShoppingCartHeader cart) {
        this.addToCart(this.survey, cart);
    }
}
