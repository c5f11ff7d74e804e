/*
 * Builds a read-only view of one survey: a heading plus a tab sheet. The tabs hold a metadata form
 * beside a description, a second description, statistics charts and tables, a distribution image
 * and an image strip. The constructor creates every widget once; setModel then swaps in a
 * SurveyDetailModel, binds the form fields to it through a FieldGroup, and refills the tables,
 * images, parent link and charts. Captions come from Messages in updateStrings, which runs on
 * attach and on each setLocale and reads widgets the constructor made, so construction must finish
 * first. Getters hand the cart button, its label, the availability info and the distribution
 * layout to outside code.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.Property;
import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.converter.StringToFloatConverter;
import com.vaadin.server.ExternalResource;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.charts.SamplesPerAvailabilityChart;
import de.lordarel.vaadincomponents.charts.LordarelChart;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.vaadin.addon.extendedlabel.ExtendedContentMode;
import org.vaadin.addon.extendedlabel.ExtendedLabel;
import org.vaadin.peter.imagestrip.ImageStrip;
import org.vaadin.viritin.fields.MTextField;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.AvailabilityInfo;
import org.torvovan.components.converter.DateLocalDateConverter;
import org.torvovan.components.converter.DateLocalDateTimeConverter;

public class SurveyDetailView extends CustomComponent {
	private static final Logger LOGGER = LoggerFactory.getLogger(SurveyDetailView.class);

	private NavigateToSurveyListener navigateToSurveyListener;

	/**
	 * Starts as an empty model so the parent-link click listener and resolveTitle have something
	 * to read before setModel is first called.
	 */
	private SurveyDetailModel surveyDetailModel = new SurveyDetailModel();

	/**
	 * The names of these fields matter: bindMemberFields in setModel matches member fields to
	 * model properties by name, so renaming one can leave it unbound.
	 */
	private TextField owner;
	private TextField deputyCustodians;
	private TextField title;
	private ExtendedLabel description;
	private ExtendedLabel detailDescription;
	private TextField meanNumberOfOccurrencesPerSample;
	private TextField numberOfSamples;
	private TextField numberOfDistinctTaxa;
	private DateField lastPlot;
	private DateField firstPlot;
	private DateField lastImport;
	private Button linkToParentProject;
	private Table mostUsedTaxa;
	private Table examplePlot;

	private Label headingLabel;
	private VerticalLayout mainLayout;
	private GridLayout metaDataLayout;

	/**
	 * Rebuilt on every setModel call for the new model.
	 */
	private FieldGroup fieldGroup;

	private Image distribution;

	private HorizontalLayout distributionLayout;
	private Button addToShoppingCart;
	private Label canNotAddToShoppingCart;

	private AvailabilityInfo availability;
	private TabSheet tabSheet;
	private TextArea publication;
	private LordarelChart samplesPerDecade;
	private LordarelChart samplesPerCoverage;
	private LordarelChart samplesPerPrecision;
	private LordarelChart samplesPerElevation;

	private SamplesPerAvailabilityChart samplesPerAvailabilityChart;

	private TabSheet.Tab imageTab;
	private TabSheet.Tab surveyDescription;
	private TabSheet.Tab surveyStatistic;
	private TabSheet.Tab surveyDistribution;
	private TabSheet.Tab surveyDetailDescription;

	/**
	 * Caption label for each metadata row, keyed by the row's component. addRow fills it and
	 * updateStrings looks entries up, so every component looked up there must have gone through
	 * addRow.
	 */
	private Map<Component, Label> formLabels = new HashMap<>();

	/**
	 * Wraps with a top and bottom margin only. setModel casts the image tab's content to
	 * VerticalLayout, which holds because that tab's content is made here.
	 */
	private VerticalLayout addMargin(Component component) {
		VerticalLayout layout = new VerticalLayout(component);
		layout.setMargin(new MarginInfo(true, false, true, false));
		return layout;
	}

	/**
	 * The heading goes in before the tab sheet; once this finishes, every widget that
	 * updateStrings touches exists.
	 */
	public SurveyDetailView(NavigateToSurveyListener navigateToSurveyListener) {
		addStyleName("survey-detail");
		this.navigateToSurveyListener = navigateToSurveyListener;
		mainLayout = new VerticalLayout();
		mainLayout.addComponent(initHeading());
		mainLayout.addComponent(initTabSheet());
		setCompositionRoot(mainLayout);
	}

	/**
	 * initMetaData and initDescription set metaDataLayout and description, which the expand ratios
	 * below reference, so they must run first; 2 to 1 gives the form two thirds of the width. Tab
	 * index 0 is this description tab, which setModel selects.
	 */
	private Component initTabSheet() {
		tabSheet = new TabSheet();
		HorizontalLayout layout = new HorizontalLayout(initMetaData(), initDescription());
		layout.setSizeFull();
		layout.setExpandRatio(metaDataLayout, 2);
		layout.setExpandRatio(description, 1);
		surveyDescription = tabSheet.addTab(addMargin(layout));
		detailDescription = new ExtendedLabel(null, ExtendedContentMode.CREOLE);
		surveyDetailDescription = tabSheet.addTab(addMargin(detailDescription));
		surveyStatistic = tabSheet.addTab(initStatistics());
		surveyDistribution = tabSheet.addTab(addMargin(initDistribution()));

		imageTab = tabSheet.addTab(addMargin(initImages()));
		tabSheet.setSizeFull();
		return tabSheet;
	}

	/**
	 * Captions are set on attach, when the component can resolve its locale.
	 */
	@Override
	public void attach() {
		super.attach();
		updateStrings(getLocale());
	}

	/**
	 * Relabels everything when the locale changes later.
	 */
	@Override
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		updateStrings(locale);
	}

	/**
	 * Table column headers are addressed by property id, and those ids are the same message keys
	 * that initStatistics registers. The chart titles made in initStatistics are not touched here.
	 */
	private void updateStrings(Locale locale) {
		setTitle();
		addToShoppingCart.setCaption(Messages.getString("Survey.addToShoppingCart", locale));
		canNotAddToShoppingCart.setCaption(Messages.getString("Survey.notLoggedIn", locale));
		surveyDescription.setCaption(Messages.getString("Survey.description", locale));
		surveyDetailDescription.setCaption(Messages.getString("Survey.detailDescription", locale));
		surveyStatistic.setCaption(Messages.getString("Survey.statistic", locale));
		surveyDistribution.setCaption(Messages.getString("Survey.distribution", locale));
		imageTab.setCaption(Messages.getString("Survey.images", locale));
		mostUsedTaxa.setCaption(Messages.getString("Survey.mostUsedTaxa", locale));
		mostUsedTaxa.setColumnHeader("Survey.amount",
				Messages.getString("Survey.amount", locale));
		mostUsedTaxa.setColumnHeader("Caption.name",
				Messages.getString("Caption.name", locale));
		examplePlot.setCaption(Messages.getString("Statistic.examplePlot", locale));
		examplePlot.setColumnHeader("Caption.name",
				Messages.getString("Caption.name", locale));
		examplePlot.setColumnHeader("Coverage.coverCode",
				Messages.getString("Coverage.coverCode", locale));
		formLabels.get(owner).setValue(Messages.getString("Survey.owner", locale));
		formLabels.get(deputyCustodians).setValue(
				Messages.getString("Survey.deputyCustodians", locale));
		formLabels.get(title).setValue(Messages.getString("Survey.title", locale));
		formLabels.get(publication).setValue(
				Messages.getString("Survey.publication", locale));
		formLabels.get(firstPlot).setValue(
				Messages.getString("Survey.oldestPlot", locale));
		formLabels.get(lastPlot).setValue(
				Messages.getString("Survey.recentPlot", locale));
		formLabels.get(lastImport).setValue(
				Messages.getString("Survey.lastImport", locale));
		formLabels.get(numberOfDistinctTaxa).setValue(
				Messages.getString("Survey.numberOfTaxa", locale));
		formLabels.get(meanNumberOfOccurrencesPerSample).setValue(
				Messages.getString("Survey.meanNumberOfOccurrencesPerSample", locale));
		formLabels.get(numberOfSamples).setValue(
				Messages.getString("Survey.numberOfPlots", locale));
		formLabels.get(availability).setValue(
				Messages.getString("Survey.availability", locale));
		formLabels.get(linkToParentProject).setValue(
				Messages.getString("Survey.parentProject", locale));

	}

	private Component initImages() {
		return createImageStrip();
	}

	/**
	 * Protected factory used both for the initial tab content and again by setModel, which makes a
	 * fresh strip for each model. Boxes are 140 px, with images capped at 125 px inside them.
	 */
	protected ImageStrip createImageStrip() {
		ImageStrip imageStrip = new ImageStrip();
		imageStrip.setAnimated(true);
		imageStrip.setSelectable(true);
		imageStrip.setImageBoxWidth(140);
		imageStrip.setImageBoxHeight(140);
		imageStrip.setImageMaxWidth(125);
		imageStrip.setImageMaxHeight(125);
		imageStrip.setMaxAllowed(6);
		return imageStrip;
	}

	/**
	 * Column property ids double as message keys so updateStrings can find their headers. Chart
	 * titles use Messages.getString without a locale, so they are fixed at construction. The 2 by
	 * 3 grid fills left to right, so five charts leave the last cell empty.
	 */
	private Component initStatistics() {
		MVerticalLayout layout = new MVerticalLayout();
		mostUsedTaxa = new Table();
		mostUsedTaxa.addContainerProperty("Survey.amount", Integer.class, 0);
		mostUsedTaxa.addContainerProperty("Caption.name", String.class, null);

		examplePlot = new Table();
		examplePlot.addContainerProperty("Caption.name", String.class, null);
		examplePlot.addContainerProperty("Coverage.coverCode", String.class, null);
		samplesPerDecade = new LordarelChart(
				Messages.getString("Statistic.decades"),
				Messages.getString("Statistic.decades.unit"),
				Messages.getString("Statistic.plots"));
		samplesPerCoverage = new LordarelChart(
				Messages.getString("Statistic.coverageSum"),
				Messages.getString("Statistic.coverageSum.unit"),
				Messages.getString("Statistic.plots"));
		samplesPerPrecision = new LordarelChart(
				Messages.getString("Statistic.precision"),
				Messages.getString("Statistic.precision.unit"),
				Messages.getString("Statistic.plots"));
		samplesPerElevation = new LordarelChart(
				Messages.getString("Statistic.elevation"),
				Messages.getString("Statistic.elevation.unit"),
				Messages.getString("Statistic.plots"));
		samplesPerAvailabilityChart = new SamplesPerAvailabilityChart();
		GridLayout charts = new GridLayout(2, 3);
		charts.setWidth("100%");
		charts.addComponent(samplesPerDecade);
		charts.addComponent(samplesPerCoverage);
		charts.addComponent(samplesPerPrecision);
		charts.addComponent(samplesPerElevation);
		charts.addComponent(samplesPerAvailabilityChart);
		charts.setSpacing(true);

		HorizontalLayout third = new HorizontalLayout();
		third.addComponent(mostUsedTaxa);
		// Spacer between the two tables.
		Label label = new Label("  ");
		third.addComponent(label);
		third.addComponent(examplePlot);

		third.setMargin(true);
		third.setSpacing(true);
		layout.addComponents(charts, third);
		return layout;
	}

	/**
	 * Nothing in this class gives the Image a source; outside code reaches the layout through
	 * getDistribution.
	 */
	private Component initDistribution() {
		distributionLayout = new HorizontalLayout();
		distribution = new Image();
		distributionLayout.addComponent(distribution);
		return distributionLayout;
	}

	private Component initDescription() {
		description = new ExtendedLabel(null, ExtendedContentMode.CREOLE);
		return description;
	}

	/**
	 * Two-column grid with captions in column 0 and fields in column 1; rows 0 to 12 of the 16
	 * allocated are used.
	 */
	private Component initMetaData() {
		metaDataLayout = new GridLayout(2, 16);
		metaDataLayout.setSpacing(true);

		owner = new TextField();

		deputyCustodians = new MTextField().withWidth("15cm");

		title = new TextField();
		title.setWidth("15cm");
		title.addStyleName("title");

		publication = new TextArea();
		publication.setWidth("15cm");
		availability = new AvailabilityInfo();

		numberOfDistinctTaxa = new TextField();
		meanNumberOfOccurrencesPerSample = new TextField();
		// Shows the mean with exactly two fraction digits in the given locale, e.g. 3.14159
		// becomes 3.14 in English and 3,14 in German; a null locale falls back to the JVM default.
		StringToFloatConverter converter = new StringToFloatConverter() {
			@Override
			protected NumberFormat getFormat(Locale locale) {
				NumberFormat nf;

				if (locale != null) {
					nf = NumberFormat.getNumberInstance(locale);
				} else {
					nf = NumberFormat.getNumberInstance();
				}

				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);

				return nf;
			}
		};
		meanNumberOfOccurrencesPerSample.setConverter(converter);
		numberOfSamples = new TextField();

		firstPlot = new DateField();
		firstPlot.setResolution(Resolution.DAY);
		lastPlot = new DateField();
		lastPlot.setResolution(Resolution.DAY);
		lastImport = new DateField();
		lastImport.setResolution(Resolution.DAY);

		// Values pass between each field and its bound model property through these converters;
		// lastImport uses a different converter from the two plot dates.
		firstPlot.setConverter(new DateLocalDateConverter());
		lastPlot.setConverter(new DateLocalDateConverter());
		lastImport.setConverter(new DateLocalDateTimeConverter());

		linkToParentProject = new Button();
		linkToParentProject.setStyleName("link");
		// The listener reads surveyDetailModel at click time, so it follows the model most
		// recently passed to setModel. The intersection cast with Serializable makes the lambda
		// serializable, which Vaadin session serialization needs.
		Button.ClickListener clickListener =
				(Button.ClickListener & Serializable) clickEvent
						-> navigateToSurveyListener.navigateToSurvey(surveyDetailModel.getParentId());
		linkToParentProject.addClickListener(clickListener);

		addToShoppingCart = new Button();
		addToShoppingCart.addStyleName("add-to-cart");
		HorizontalLayout addToShoppingCartLayout = new HorizontalLayout();
		canNotAddToShoppingCart = new Label();
		addToShoppingCartLayout.addComponent(addToShoppingCart);
		addToShoppingCartLayout.addComponent(canNotAddToShoppingCart);

		// Row order here is the on-screen order; addRow also registers each caption label for
		// updateStrings.
		addRow(title, 0);
		addRow(publication, 1);
		addRow(numberOfSamples, 2);
		addRow(firstPlot, 3);
		addRow(lastPlot, 4);
		addRow(lastImport, 5);
		addRow(numberOfDistinctTaxa, 6);
		addRow(meanNumberOfOccurrencesPerSample, 7);
		addRow(availability, 8);
		addRow(owner, 9);
		addRow(deputyCustodians, 10);
		addRow(linkToParentProject, 11);
		addRow(addToShoppingCartLayout, 12);


		return metaDataLayout;
	}

	/**
	 * The caption starts empty and gets its text from updateStrings.
	 */
	protected void addRow(Component component, int row) {
		Label label = new Label("");
		label.setStyleName("v-caption");
		formLabels.put(component, label);
		metaDataLayout.addComponent(label, 0, row);
		metaDataLayout.setComponentAlignment(label, Alignment.MIDDLE_LEFT);
		metaDataLayout.addComponent(component, 1, row);
		metaDataLayout.setComponentAlignment(component, Alignment.MIDDLE_LEFT);
	}

	private Label initHeading() {
		headingLabel = new Label();
		// HTML mode lets setTitle emit an h1, which is why setTitle escapes the title.
		headingLabel.setContentMode(ContentMode.HTML);
		return headingLabel;
	}

	/**
	 * The title is HTML-escaped because the label renders HTML, so a title like A & B becomes A
	 * &amp; B rather than markup.
	 */
	public void setTitle() {
		headingLabel.setValue("<h1>"
				+ Messages.getString("General.project", getLocale())
				+ " - "
				+ StringEscapeUtils.escapeHtml4(resolveTitle()) + "</h1>");
	}

	/**
	 * Null, empty or whitespace-only titles fall back to the General.unknown message.
	 */
	private String resolveTitle() {
		if (surveyDetailModel != null && StringUtils.isNotBlank(surveyDetailModel.getTitle())) {
			return surveyDetailModel.getTitle();
		}
		return Messages.getString("General.unknown", getLocale());
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// Passes the flag on to the metadata grid so the form follows the component.
		super.setReadOnly(readOnly);
		metaDataLayout.setReadOnly(readOnly);
	}

	/**
	 * Order matters: the model field is set before binding and before setTitle, which reads it,
	 * and bindMemberFields binds fields by name to the new BeanItem. Both description labels show
	 * getDescription.
	 */
	public void setModel(SurveyDetailModel surveyDetailModel) {
		this.surveyDetailModel = surveyDetailModel;
		fieldGroup = new FieldGroup(new BeanItem<>(surveyDetailModel));
		fieldGroup.bindMemberFields(this);

		setTitle();

		description.setValue(this.surveyDetailModel.getDescription());
		detailDescription.setValue(this.surveyDetailModel.getDescription());

		// The tables are cleared and then refilled. Each row's item id is the taxon's preferred
		// name; Vaadin's Table.addItem returns null and adds nothing for an id already present, so
		// a repeated name keeps only its first row.
		mostUsedTaxa.removeAllItems();
		if (surveyDetailModel.getMostUsedTaxa() != null) {
			surveyDetailModel.getMostUsedTaxa().forEach((taxa) ->
					mostUsedTaxa.addItem(
							new Object[] { taxa.getAmount(), taxa.getPreferedName() },
							taxa.getPreferedName()));
		}
		// Page length equals the row count so every row shows without a scrollbar.
		mostUsedTaxa.setPageLength(mostUsedTaxa.size());

		examplePlot.removeAllItems();
		if (surveyDetailModel.getExampleSample() != null) {
			// Copied into a new list because order sorts in place.
			List<Occurrence> occurrences = order(new ArrayList<>(surveyDetailModel.getExampleSample().getOccurrences()));
			for (Occurrence occurrence : occurrences) {
				examplePlot.addItem(new Object[] {
						occurrence.getTaxon().getPreferedName(),
						occurrence.getCoverage() == null ? null : occurrence.getCoverage().getCode() },
						occurrence.getTaxon().getPreferedName());
			}
		}
		examplePlot.setPageLength(examplePlot.size());
		// Fields stay read-only once bound.
		fieldGroup.setReadOnly(true);

		// Requires getImageURLs to be non-null. An empty list hides the tab; otherwise the tab
		// content is cleared and a fresh strip is built, so the previous model's images and
		// listener go away.
		if (surveyDetailModel.getImageURLs().isEmpty()) {
			imageTab.setVisible(false);
		} else {
			imageTab.setVisible(true);
			VerticalLayout imageLayout = (VerticalLayout)imageTab.getComponent();
			imageLayout.removeAllComponents();
			ImageStrip imageStrip = createImageStrip();
			surveyDetailModel.getImageURLs().forEach(url -> {
				imageStrip.addImage(url.getThumbnailURL().toString());
			});
			imageLayout.addComponent(imageStrip);

			HorizontalLayout layout = new HorizontalLayout();
			imageLayout.addComponent(layout);
			// show the selected thumbnail in full resolution below the strip
			Property.ValueChangeListener valueChangeListener =
					(Property.ValueChangeListener & Serializable) valueChangeEvent -> {
						// The selected image's index points back into getImageURLs, whose entry is
						// cast to AttachedImage to get the high-resolution URL; the new full image
						// replaces any earlier one.
						ImageStrip.Image image = (ImageStrip.Image) valueChangeEvent.getProperty().getValue();
						ExternalResource imageResource =
								new ExternalResource(((AttachedImage) surveyDetailModel.getImageURLs().get(image.getImageIndex())).getHighResURL());
						Image fullImage = new Image("", imageResource);
						layout.removeAllComponents();
						layout.addComponent(fullImage);
					};
			imageStrip.addValueChangeListener(valueChangeListener);
		}
		// Each new model opens on the description tab.
		tabSheet.setSelectedTab(0);

		// A parent id of 0 means there is no parent: the link is blanked and disabled.
		if (surveyDetailModel.getParentId() != 0) {
			linkToParentProject.setCaption(surveyDetailModel.getParentName());
			linkToParentProject.setEnabled(true);
		} else {
			linkToParentProject.setCaption("");
			linkToParentProject.setEnabled(false);
		}
		updateChart();
	}

	/**
	 * Sorts in place, ascending by the integer part of the coverage mean with ties by taxon name
	 * descending, then reverses, giving largest coverage first and names ascending within a tie.
	 * Example: A at 10.9, B at 10.1 and C at 25 truncate to 10, 10 and 25, sort to B, A, C and
	 * reverse to C, A, B. Any exception in a comparison, such as a missing coverage, counts the
	 * pair as equal and is logged at debug.
	 */
	protected List<Occurrence> order(List<Occurrence> occurrences) {
		Collections.sort(occurrences, (o1, o2) -> {
			try {
				int compare = new Integer(o1.getCoverage().getMean().intValue()).compareTo(o2.getCoverage().getMean().intValue());
				if (compare != 0) {
					return compare;
				}
				return -1 * o1.getTaxon().getName().compareTo(o2.getTaxon().getName());
			} catch (Exception e) {
				LOGGER.debug("Failure sorting occurrences, treading them as equal", e);
				return 0;
			}
		});
		Collections.reverse(occurrences);
		return occurrences;
	}

	/**
	 * Pushes the model's four series into the charts and its stats into the availability chart;
	 * called last in setModel.
	 */
	private void updateChart() {
		samplesPerDecade.setSeries(surveyDetailModel.getSamplesPerDecade());
		samplesPerCoverage.setSeries(surveyDetailModel.getSamplesPerCoverage());
		samplesPerPrecision.setSeries(surveyDetailModel.getSamplesPerPrecision());
		samplesPerElevation.setSeries(surveyDetailModel.getSamplesPerElevation());
		samplesPerAvailabilityChart.setSurveyStatistic(surveyDetailModel.getStats());
	}

	/**
	 * Exposed so outside code can fill the distribution tab and wire up the cart controls and the
	 * availability info.
	 */
	public Layout getDistribution() {
		return distributionLayout;
	}

	public Button getAddToShoppingCart() {
		return addToShoppingCart;
	}

	public AvailabilityInfo getAvailability() {
		return availability;
	}

	public Label getCanNotAddToShoppingCart() {
		return canNotAddToShoppingCart;
	}
}
