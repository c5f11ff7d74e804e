/*
 * Drives a form for entering and editing one sample record and its occurrences, each shown as a
 * tab holding an OccurrenceView. initView wires the map, combo boxes, tab closing and buttons
 * once. showSample and newSample replace the held sample and call refresh, and refreshView copies
 * the sample into the widgets. On save, updateSampleFromView copies the widgets back into the same
 * sample object, the facade stores it, listeners are told, and the form resets to a new sample.
 * Modal windows show and add comments for the sample or an occurrence, and build a herbary sheet
 * PDF for download.
 */
package org.torvovan.vaadincomponents.sample.controller;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanContainer;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.controller.RoleCalculator;
import de.unigreifswald.botanik.floradb.error.FloradbValidationException;
import de.unigreifswald.botanik.floradb.facade.AccessRestrictions;
import de.unigreifswald.botanik.floradb.model.impl.PdfModelImpl;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.unigreifswald.botanik.floradb.types.CommentedType;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.HerbaryDocType;
import de.unigreifswald.botanik.floradb.types.HerbarySheet;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.vaadin.dialogs.ConfirmDialog;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaadincomponents.ContainerUtils;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.map.PositionField;
import org.torvovan.vaadincomponents.map.VolLayerFactory;
import org.torvovan.vaadincomponents.sample.view.CommentsView;
import org.torvovan.vaadincomponents.sample.view.OccurrenceView;
import org.torvovan.vaadincomponents.sample.view.PrintView;
import org.torvovan.vaadincomponents.sample.view.SampleView;
import org.torvovan.vaguedate.VagueDate;
import org.torvovan.vaguedate.VagueDateFactory;

public class SampleController extends VaadinControllerImpl<SampleView>
		implements Button.ClickListener, Window.CloseListener {

	private final static Logger LOGGER = Logger.getLogger(SampleController.class);

	/**
	 * Date patterns applied to the date field when the date type changes: full day, month with
	 * year, and year only.
	 */
	private final static String GERMAN_DATE_FORMAT = "dd.MM.yyyy";
	private final static String GERMAN_DATE_FORMAT_MONTH = "MM.yyyy";
	private final static String GERMAN_DATE_FORMAT_YEAR = "yyyy";

	/**
	 * Widget tree this controller fills and reads; it is created with the controller and returned
	 * by getView.
	 */
	private SampleView view = new SampleView();

	/**
	 * Sample currently shown; showSample and newSample replace it, while updateSampleFromView
	 * writes into it in place, so occurrences from initNewOccurrence point back to whichever
	 * object is held at that moment.
	 */
	private Sample sample = new Sample();

	/**
	 * Persons container shared by the recorder box and every determiner box; it stays null until
	 * initView fills it, so occurrence views built before that get a null data source.
	 */
	private Container personContainer = null;

	/**
	 * Replaced in initView by a container built from survey headers.
	 */
	private Container surveyContainer = new BeanContainer(Survey.class);

	/**
	 * Uuid of the occurrence whose tab should be selected when occurrence views are rebuilt; set
	 * by showSample and compared in initOccurrenceView.
	 */
	private UUID selectedOccurrence;

	/**
	 * True only while refreshView writes the date widgets, letting the date field listener tell
	 * those writes apart from user edits.
	 */
	private boolean refreshingDate;

	@Autowired
	private PositionFactory positionFactory;

	@Autowired
	private SampleErrorIndicator sampleErrorIndicator;

	@Autowired
	private RoleCalculator roleCalculator;

	@Autowired
	private VolLayerFactory volLayerFactory;

	@Autowired
	private PdfModelImpl pdfModelImpl;

	/**
	 * Notified after each successful save and on cancel, in registration order.
	 */
	private List<SampleListener> sampleListeners = new ArrayList<SampleListener>();

	/**
	 * Initial map centre and zoom for the position field, read from the map.latitude,
	 * map.longitude and map.zoom properties.
	 */
	@Value("${map.latitude}")
	private double latitude;

	@Value("${map.longitude}")
	private double longitude;

	@Value("${map.zoom}")
	private double zoom;

	@Override
	protected void initView() {

		this.personContainer = initPersonContainer();
		this.surveyContainer = initSurveyContainer();

		// A sample without a survey gets the context's data entry survey; unlike newSample, this
		// loads it without first checking the id for zero.
		if (sample.getSurvey() == null) {
			sample.setSurvey(getFloradbFacade().loadSurvey(getContext().getDataEntrySurveyId(),
					DataShareOption.NONE));
		}

		// init position field
		this.view.getPositionFIeld().setLatitude(latitude);
		this.view.getPositionFIeld().setLongitude(longitude);
		this.view.getPositionFIeld().setZoom(zoom);
		this.view.getPositionFIeld().setPositionFactory(this.positionFactory);
		this.view.getPositionFIeld().setVolLayerFactory(this.volLayerFactory);
		this.view.getPositionFIeld().setBackgroundLayers(PositionField.MapLayer.MV_TOP, PositionField.MapLayer.MV_DOP);
		this.view.getPositionFIeld().setRequired(true);
		this.view.getPositionFIeld().setAvailableModes(PositionField.SelectionMode.POINT,
				PositionField.SelectionMode.SHAPE, PositionField.SelectionMode.MTB);
		this.view.getPositionFIeld().setSelectionMode(PositionField.SelectionMode.POINT);
		this.view.getPositionFIeld().setPrecision(this.view.getPrecisionTextField());

		this.view.getSurveyComboBox().setContainerDataSource(this.surveyContainer);
		this.view.getSurveyComboBox().setRequired(true);
		this.view.getSurveyComboBox().setNullSelectionAllowed(false);
		this.view.getSurveyComboBox().setItemCaptionPropertyId("caption");
		this.view.getSurveyComboBox().setImmediate(true);

		this.view.getAddOccurrenceButton().addListener(this);
		this.view.getAddOccurrenceButton().setEnabled(true);

		this.view.getRecorderComboBox().setItemCaptionPropertyId("caption");
		this.view.getRecorderComboBox().setRequired(true);
		this.view.getRecorderComboBox().setContainerDataSource(this.personContainer);

		this.view.getPrecisionTextField().setRequired(true);

		// Closing a tab asks for confirmation first. On yes, the tab is removed and its occurrence
		// flagged as deleted, but it stays in the sample's occurrence list until the next save,
		// where deleteOccurrences finds the flag.
		this.view.getOccurrencesTabSheet().setCloseHandler(new TabSheet.CloseHandler() {

			@Override
			public void onTabClose(final TabSheet tabsheet, final Component tabContent) {
				ConfirmDialog.show(
						getRootView().getUI(),
						Messages.getString("SampleController.applyDeleteHeading", Locale.getDefault()),
						Messages.getString("SampleController.applyDeleteText", Locale.getDefault()) + " :"
								+ tabsheet.getTab(tabContent).getCaption(), Messages.getString("Button.yes",
								Locale.getDefault()), Messages.getString("Button.no", Locale.getDefault()),
						new ConfirmDialog.Listener() {

							@Override
							public void onClose(final ConfirmDialog dialog) {
								if (dialog.isConfirmed()) {
									tabsheet.removeComponent(tabContent);
									((OccurrenceView) tabContent).getValue().setMarkAsDeleted(true);
									// Adding is disabled while a new occurrence lacks a taxon;
									// once the last tab is gone no taxon box is left to re-enable
									// it, so the button is switched back on here.
									if (SampleController.this.view.getOccurrencesTabSheet().getComponentCount() == 0) {
										SampleController.this.view.getAddOccurrenceButton().setEnabled(true);
									}
								}
							}
						});
			}
		});

		this.view.getSaveButton().addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(final Button.ClickEvent event) {
				saveSample();
			}

		});

		// Cancel discards the edits by loading a fresh sample before telling the listeners.
		this.view.getCancelButton().addClickListener(new Button.ClickListener() {

			@Override
			public void buttonClick(final Button.ClickEvent event) {
				newSample();
				for (SampleListener sampleListener : SampleController.this.sampleListeners) {
					sampleListener.onCancel();
				}
			}

		});

		this.view.getConferenceButton().addClickListener((Button.ClickListener & Serializable) event -> showComments());

		initDateFields();

	}

	/**
	 * Makes both date inputs required and ties the date field's resolution, display pattern and
	 * prompt to the selected vague date type.
	 */
	private void initDateFields() {

		this.view.getDateTypeComboBox().setImmediate(true);
		this.view.getDateTypeComboBox().setItemCaptionPropertyId("caption");
		this.view.getDateTypeComboBox().setContainerDataSource(ContainerUtils.createDateTypeContainer());
		this.view.getDateTypeComboBox().setNullSelectionAllowed(false);
		this.view.getDateTypeComboBox().setRequired(true);

		this.view.getDateField().setValue(null);
		this.view.getDateField().setRequired(true);

		this.view.getDateTypeComboBox().addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(final Property.ValueChangeEvent event) {
				if (event.getProperty() != null) {
					VagueDate.Type selectedDateType = (VagueDate.Type) event.getProperty().getValue();
					// Example: picking MONTH_IN_YEAR gives month resolution with pattern MM.yyyy.
					// YEAR and TO_YEAR share the year-only setup, and any other type leaves the
					// field as it was.
					if (selectedDateType == VagueDate.Type.DAY) {
						SampleController.this.view.getDateField().setResolution(Resolution.DAY);
						SampleController.this.view.getDateField()
								.setDateFormat(SampleController.GERMAN_DATE_FORMAT);
						SampleController.this.view.getDateField().setInputPrompt(
								Messages.getString("SampleController.datePromptDay"));

					} else if (selectedDateType == VagueDate.Type.MONTH_IN_YEAR) {
						SampleController.this.view.getDateField().setResolution(Resolution.MONTH);
						SampleController.this.view.getDateField().setDateFormat(SampleController.GERMAN_DATE_FORMAT_MONTH);
						SampleController.this.view.getDateField().setInputPrompt(
								Messages.getString("SampleController.datePromptMonth"));

					} else if (selectedDateType == VagueDate.Type.YEAR || selectedDateType == VagueDate.Type.TO_YEAR) {
						SampleController.this.view.getDateField().setResolution(Resolution.YEAR);
						SampleController.this.view.getDateField().setDateFormat(SampleController.GERMAN_DATE_FORMAT_YEAR);
						SampleController.this.view.getDateField().setInputPrompt(
								Messages.getString("SampleController.datePromptYear"));
					}
				}
			}
		});

		this.view.getDateField().setImmediate(true);
		this.view.getDateField().addValueChangeListener(new Property.ValueChangeListener() {

			@Override
			public void valueChange(final Property.ValueChangeEvent event) {
				// Any date change on an already stored sample shows a notice. Vaadin fires this
				// listener on programmatic value changes too, so refreshView's date assignment is
				// skipped.
				if (!SampleController.this.refreshingDate && SampleController.this.sample.getUuid() != null) {
					SampleController.this.notify(
							Messages.getString("SampleController.advice", Locale.getDefault()),
							Messages.getString("SampleController.editExistingSample", Locale.getDefault()));
				}

			}
		});

	}

	/**
	 * Order matters: deleteOccurrences reads the occurrence list before updateSampleFromView
	 * rebuilds it from the open tabs, because occurrences of closed tabs are flagged but would no
	 * longer be in the rebuilt list.
	 */
	protected void saveSample() {
		try {
			deleteOccurrences(this.sample);
			updateSampleFromView();
			this.floradbFacade.saveOrUpdate(this.sample, getContext());

			for (SampleListener sampleListener : this.sampleListeners) {
				sampleListener.afterSave();

			}
			// After the listeners have run, the form resets to a fresh sample with one empty
			// occurrence.
			newSample();
		} catch (FloradbValidationException fe) {
			// Old error markers are cleared before the new violations are shown, so fields fixed
			// since the last attempt lose their markers.
			this.sampleErrorIndicator.removeAllErrorMessages(this.view);
			this.sampleErrorIndicator.addErrors(this.view, fe);

			// Tab captions serve as taxon names in the error text; a tab with no chosen taxon
			// still carries the new occurrence caption.
			error(Messages.getString("SampleController.invalidInput", Locale.getDefault()),
					this.sampleErrorIndicator.createErrorDescription(fe.getConstraintViolations(),
							collectTaxonNames(this.view.getOccurrencesTabSheet())));

		} catch (Exception e) {
			// Any other failure is logged, and its toString is shown to the user.
			LOGGER.error("Error saveing sample", e);
			error("Fehler", e.toString());
		}
	}

	/**
	 * Reads tab captions by index from 0 until getTab returns null; for example, three tabs give
	 * three names in tab order.
	 */
	private List<String> collectTaxonNames(final TabSheet occurrencesTabSheet) {
		List<String> taxonNames = new ArrayList<String>();

		int i = 0;
		while (occurrencesTabSheet.getTab(i) != null) {
			taxonNames.add(occurrencesTabSheet.getTab(i).getCaption());
			i++;
		}
		return taxonNames;
	}

	/**
	 * Deletes through the facade every occurrence whose tab was closed; occurrences without the
	 * flag are left for saveOrUpdate.
	 */
	private void deleteOccurrences(final Sample sample) {
		for (Occurrence o : sample.getOccurrences()) {
			if (o.isMarkAsDeleted()) {
				this.floradbFacade.delete(o);
			}
		}
	}

	/**
	 * Copies every input back into the held sample; the survey and recorder are taken as the
	 * objects the combo boxes hold.
	 */
	protected void updateSampleFromView() {
		this.sample.setSurvey((Survey) this.view.getSurveyComboBox().getValue());

		// date
		this.sample.setDate(VagueDateFactory
				.create(this.view.getDateField().getLocalDateValue(), (VagueDate.Type) this.view.getDateTypeComboBox()
						.getValue()));

		// Blank precision leaves the previous value untouched. Text such as "25" becomes 25, while
		// text like "25m" fails to parse, is logged, and clears the precision to null.
		if (StringUtils.isNotBlank(this.view.getPrecisionTextField().getValue())) {
			try {
				this.sample.setPrecision(Integer.valueOf(this.view.getPrecisionTextField().getValue()));
			} catch (Exception ee) {
				LOGGER.error("Error parsing precision:" + this.view.getPrecisionTextField().getValue(), ee);
				this.sample.setPrecision(null);
			}
		}
		this.sample.setPosition(this.view.getPositionFIeld().getValue());
		this.sample.setLocationComment(this.view.getLocationCommentTextField().getValue());

		this.sample.setRecorder((Person) this.view.getRecorderComboBox().getValue());

		// occurrenceview
		Iterator<Component> componentIterator = this.view.getOccurrencesTabSheet().iterator();
		// The list is cleared and refilled from the tabs in tab order, so an occurrence whose tab
		// was closed drops out here.
		this.sample.getOccurrences().clear();
		while (componentIterator.hasNext()) {
			Occurrence occurrence = ((OccurrenceView) componentIterator.next()).getValue();
			this.sample.getOccurrences().add(occurrence);
		}

	}

	@Override
	protected void refreshView(final boolean fromNavigationEvent) {
		// Stored samples show their uuid; new ones show a localized placeholder text.
		if (this.sample.getUuid() != null) {
			this.view.getUuidLabel().setValue(this.sample.getUuid().toString());
		} else {
			this.view.getUuidLabel().setValue(Messages.getString("SampleController.newSample", Locale.getDefault()));
		}

		// refresh values
		this.view.getSurveyComboBox().setValue(this.sample.getSurvey());

		this.refreshingDate = true;
		// With a date, the type box gets its type and the field shows its end date; without one,
		// DAY is preset and the field emptied.
		if (this.sample.getDate() != null) {
			this.view.getDateTypeComboBox().setValue(this.sample.getDate().getType());
			this.view.getDateField().setLocalDateValue(this.sample.getDate().getEndDate());
		} else {
			this.view.getDateTypeComboBox().setValue(VagueDate.Type.DAY);
			this.view.getDateField().setValue(null);
		}
		this.refreshingDate = false;

		this.view.getPrecisionTextField().setValue(
				this.sample.getPrecision() == null ? null : String.valueOf(this.sample.getPrecision()));
		this.view.getLocationCommentTextField().setValue(this.sample.getLocationComment());

		// Recorder
		if (this.sample.getId() == 0) {
			this.sample.setRecorder(getContext().getUser().getPerson());
		}
		// The recorder box may be read-only, which would block setValue, so read-only is lifted
		// for the assignment and the earlier state restored.
		boolean oldState = this.view.getRecorderComboBox().isReadOnly();
		this.view.getRecorderComboBox().setReadOnly(false);
		this.view.getRecorderComboBox().setValue(this.sample.getRecorder());
		this.view.getRecorderComboBox().setReadOnly(oldState);
		this.view.getRecorderComboBox().setEnabled(isAllowedToChangeRecorder(this.sample));

		// occurrences
		cleanOccureenceView();
		for (Occurrence occurrence : this.sample.getOccurrences()) {
			addNewOccurrenceView(occurrence);
		}

		if (this.sample.getPosition() != null) {
			// Read-only is lifted in both branches so the value can be set.
			this.view.getPositionFIeld().setReadOnly(false);
			this.view.getPositionFIeld().setValue(this.sample.getPosition());
			this.view.getPositionFIeld().setOldSref(this.sample.getPosition().getEpsg());
		} else {
			this.view.getPositionFIeld().setReadOnly(false);
			this.view.getPositionFIeld().setValue(null);
		}

		// Saving follows allowSave, and the comments button caption receives the current comment
		// count.
		this.view.getSaveButton().setEnabled(allowSave(this.sample));
		this.view.getConferenceButton().setCaption(
				Messages.getString("Button.comments", Locale.getDefault(), this.sample.getComments().size()));
	}

	/**
	 * For a stored sample, only members of its survey's admin group may change the recorder. For a
	 * new sample, the user must be admin for every survey id in the context: admin in 3 and 7 of
	 * {3, 7} gives true, admin only in 3 gives false, and an empty id list gives false.
	 */
	protected boolean isAllowedToChangeRecorder(final Sample sample) {
		if (sample.getId() != 0) {
			return AccessRestrictions.isInGroup(getContext(), sample.getSurvey(), "admin");
		} else {
			// new Sample
			boolean isAllowed = false;
			for (int surveyId : getContext().getSurveyIds()) {
				if (AccessRestrictions.isInGroup(getContext(),
						AccessRestrictions.createGroupName(surveyId, "admin"))) {
					isAllowed = true;
				} else {
					isAllowed = false;
					break;
				}
			}
			return isAllowed;
		}
	}

	/**
	 * Samples without a uuid are new and always savable; stored ones follow their own isAllowEdit
	 * flag.
	 */
	private boolean allowSave(final Sample sample) {
		boolean isAllow = false;

		if (sample.getUuid() != null) {
			isAllow = sample.isAllowEdit();
		} else {
			isAllow = true;
		}

		return isAllow;
	}

	private void cleanOccureenceView() {
		this.view.getOccurrencesTabSheet().removeAllComponents();
	}

	/**
	 * Shows a sample, read-only or editable.
	 * 
	 * @param sampleUuid
	 */
	public void showSample(final UUID sampleUuid) {
		showSample(sampleUuid, null);
	}

	/**
	 * A uuid the facade cannot load yields an empty new sample instead of null;
	 * activeOccurrenceUuid picks the tab to select when views are rebuilt and may be null.
	 */
	public void showSample(final UUID sampleUuid, final UUID activeOccurrenceUuid) {
		this.sample = this.floradbFacade.loadSample(sampleUuid, getContext(), DataShareOption.NONE);
		if (this.sample == null) {
			this.sample = new Sample();
		}
		this.selectedOccurrence = activeOccurrenceUuid;
		refresh();
	}

	/**
	 * Starts a blank entry. The survey comes from the context only when its data entry survey id
	 * is non-zero, and one occurrence is pre-added so the form shows a tab to fill.
	 */
	public void newSample() {
		this.view.getAddOccurrenceButton().setEnabled(true);
		this.sample = new Sample();
		if (getContext().getDataEntrySurveyId() != 0) {
			this.sample.setSurvey(this.floradbFacade.loadSurvey(getContext().getDataEntrySurveyId(),
					DataShareOption.NONE));
		}
		this.sample.getOccurrences().add(initNewOccurrence());
		refresh();
	}

	protected Container initPersonContainer() {
		final List<Person> persons = this.floradbFacade.findAllPersons();
		return ContainerUtils.createPersonContainer(persons);
	}

	/**
	 * The data entry survey comes first, followed by each survey the role calculator allows for
	 * data entry.
	 */
	private Container initSurveyContainer() {
		List<SurveyHeader> surveys = new LinkedList<SurveyHeader>();
		// add default survey
		surveys.add(this.floradbFacade.loadSurveyHeader(getContext().getDataEntrySurveyId(), DataShareOption.NONE));

		// add roles survey (could be the default)
		for (Integer surveyId : this.roleCalculator.getSelectebleDataEntrySurveyIds(getContext())) {
			surveys.add(this.floradbFacade.loadSurveyHeader(surveyId, DataShareOption.NONE));
		}

		return ContainerUtils.createSurveyContainer(surveys);
	}

	@Override
	public void buttonClick(final Button.ClickEvent event) {
		if (event.getButton() == this.view.getAddOccurrenceButton()) {
			Occurrence occurrence = initNewOccurrence();
			addNewOccurrenceView(occurrence);

			this.view.getOccurrencesTabSheet().getTab(
					this.view.getOccurrencesTabSheet().getComponentCount() - 1);
			this.view.getOccurrencesTabSheet().setSelectedTab(
					this.view.getOccurrencesTabSheet().getTab(this.view.getOccurrencesTabSheet().getComponentCount() - 1));
			this.view.getAddOccurrenceButton().setEnabled(false);
		}

	}

	/**
	 * New occurrences point back to the current sample and default to the user's person as
	 * determiner, wild status and a complete record.
	 */
	protected Occurrence initNewOccurrence() {
		final Occurrence occurrence = new Occurrence();
		occurrence.setSample(this.sample);
		occurrence.setDeterminer(getContext().getUser().getPerson());
		occurrence.setStatus(Occurrence.Status.WILD);
		occurrence.setRecordStatus(Occurrence.RecordStatus.COMPLETE);

		return occurrence;
	}

	/**
	 * Builds and registers the tab, then binds the occurrence. The comment and print buttons open
	 * their windows for this view, and the comments caption shows 0 when the view holds no
	 * occurrence.
	 */
	protected void addNewOccurrenceView(final Occurrence occurrence) {
		final OccurrenceView occurrenceView = initOccurrenceView(occurrence);

		occurrenceView.setValue(occurrence);

		occurrenceView.getCommentsButton()
				.addClickListener((Button.ClickListener & Serializable) event -> showOccurenceComments(occurrenceView));

		occurrenceView.getDocumentationButton().addClickListener(
				(Button.ClickListener & Serializable) event -> showPrintDocumentation(occurrenceView));

		if (occurrenceView.getValue() == null) {
			occurrenceView.getCommentsButton().setCaption(
					Messages.getString("Button.occurencecomments", Locale.getDefault(), 0));
		} else {
			occurrenceView.getCommentsButton().setCaption(
					Messages.getString("Button.occurencecomments", Locale.getDefault(),
							occurrenceView.getValue().getComments().size()));
		}
	}

	/**
	 * Fills the view's combo box sources, adds it as a tab under the new occurrence caption and
	 * sets up taxon search; the returned view does not yet hold the occurrence.
	 */
	private OccurrenceView initOccurrenceView(final Occurrence occurrence) {
		OccurrenceView occurrenceView = new OccurrenceView();

		occurrenceView.getAmountComboBox().setContainerDataSource(ContainerUtils.createAmountContainer());
		occurrenceView.getAmountComboBox().setItemCaptionPropertyId("caption");

		occurrenceView.getDeterminerComboBox().setContainerDataSource(this.personContainer);
		occurrenceView.getDeterminerComboBox().setItemCaptionPropertyId("caption");
		occurrenceView.getDeterminerComboBox().setRequired(true);

		occurrenceView.getStatusComboBox().setContainerDataSource(ContainerUtils.statusContainer());
		occurrenceView.getStatusComboBox().setItemCaptionPropertyId("caption");
		occurrenceView.getStatusComboBox().setRequired(true);
		occurrenceView.getStatusComboBox().setNullSelectionAllowed(false);

		occurrenceView.getRecordStatusComboBox().setContainerDataSource(ContainerUtils.createRecordStatusContainer());
		occurrenceView.getRecordStatusComboBox().setItemCaptionPropertyId("caption");
		occurrenceView.getRecordStatusComboBox().setNullSelectionAllowed(false);
		occurrenceView.getRecordStatusComboBox().setValue(null);
		occurrenceView.getRecordStatusComboBox().setRequired(true);

		TabSheet.Tab tab = this.view.addOccurrence(Messages.getString("SampleController.newOccurrence", Locale.getDefault()),
				occurrenceView);

		TaxonComboBox taxonComboBox = occurrenceView.getTaxonComboBox();
		taxonComboBox.setFloradbFacade(getFloradbFacade());
		taxonComboBox.setContext(getContext());
		// Taxa already chosen in the open tabs are collected at this point and passed into the
		// taxon box options.
		taxonComboBox.setOptions(TaxonComboBox.Mode.ALL, false, true, false, calculateAllreadyUsedConcepts(), null);
		taxonComboBox.setInputPrompt(Messages.getString("Caption.taxon", Locale.getDefault()));
		// The listener keeps this tab's caption in step with the chosen taxon.
		taxonComboBox.addValueChangeListener(new UpdateComboBoxListener(tab));

		// Only the occurrence matching selectedOccurrence is brought to the front, for example
		// after showSample with an active occurrence uuid.
		if ((this.selectedOccurrence != null) && this.selectedOccurrence.equals(occurrence.getUuid())) {
			this.view.getOccurrencesTabSheet().setSelectedTab(tab);
		}

		// Occurrences without a taxon, such as freshly added ones, get no documentation or
		// comments buttons.
		occurrenceView.getDocumentationButton().setVisible(occurrence.getTaxon() != null);
		occurrenceView.getCommentsButton().setVisible(occurrence.getTaxon() != null);

		return occurrenceView;
	}

	/**
	 * Collects the taxon meaning ids of the taxa selected in all tabs, skipping tabs with nothing
	 * selected; the set drops duplicates.
	 */
	private Set<Integer> calculateAllreadyUsedConcepts() {
		Set<Integer> allreadyUsedConcepts = new HashSet<Integer>();
		Iterator<Component> componentIterator = this.view.getOccurrencesTabSheet().iterator();
		while (componentIterator.hasNext()) {
			Taxon taxon = (Taxon) ((OccurrenceView) componentIterator.next()).getTaxonComboBox().getValue();
			if (taxon != null) {
				allreadyUsedConcepts.add(taxon.getTaxonMeaningId());
			}
		}

		return allreadyUsedConcepts;
	}

	/**
	 * Per-tab listener: a chosen taxon renames its tab and re-enables adding, while clearing the
	 * taxon changes neither.
	 */
	class UpdateComboBoxListener implements Property.ValueChangeListener {

		private TabSheet.Tab tab;

		public UpdateComboBoxListener(final TabSheet.Tab tab) {
			this.tab = tab;
		}

		@Override
		public void valueChange(final Property.ValueChangeEvent event) {
			Taxon taxon = (Taxon) event.getProperty().getValue();
			if (taxon != null) {
				this.tab.setCaption(taxon.getName());
				SampleController.this.view.getAddOccurrenceButton().setEnabled(true);
			}
		}

	}

	/**
	 * Opens a modal window listing the sample's comments, with cancel closing it and save adding a
	 * new one.
	 */
	void showComments() {
		// Modal window
		final Window window = new Window(Messages.getString("SampleView.commentsHeading", Locale.getDefault()));
		final CommentsView commentsView = new CommentsView();
		commentsView.setComments(this.sample.getComments());
		window.setContent(commentsView);

		window.setModal(true);

		// Center it in the browser window
		window.center();
		window.setWidth("80%");

		// Open it in the UI
		UI.getCurrent().addWindow(window);

		commentsView.getCancelButton().addClickListener(
				(Button.ClickListener & Serializable) event -> UI.getCurrent().removeWindow(window));

		// Saving stores the new comment through the facade, then reloads the sample with
		// showSample so the form and comment counts reflect the stored state, replacing any
		// unsaved edits in the form.
		commentsView.getSaveButton().addClickListener((Button.ClickListener & Serializable) event -> {
			getFloradbFacade().addComment(this.sample, new Comment(commentsView.getNewComment()), getContext());
			notify(Messages.getString("SampleController.confirmationHeading", Locale.getDefault()),
					Messages.getString("SampleController.confirmationText", Locale.getDefault()));
			this.showSample(this.sample.getUuid(), this.selectedOccurrence);
			UI.getCurrent().removeWindow(window);
		});

	}

	/**
	 * Same window flow as showComments, but for one occurrence's comments. After saving, the whole
	 * sample is reloaded and the tab of selectedOccurrence, not necessarily this one, is
	 * reselected.
	 */
	void showOccurenceComments(final OccurrenceView occurrenceView) {
		// Modal window
		final Window window = new Window(Messages.getString("OccurrenceView.commentsHeading", Locale.getDefault()));
		final CommentsView occurrenceCommentsView = new CommentsView();
		occurrenceCommentsView.setComments(occurrenceView.getValue().getComments());
		window.setContent(occurrenceCommentsView);

		window.setModal(true);

		// Center it in the browser window
		window.center();
		window.setWidth("80%");

		// Open it in the UI
		UI.getCurrent().addWindow(window);

		occurrenceCommentsView.getCancelButton().addClickListener(
				(Button.ClickListener & Serializable) event -> UI.getCurrent().removeWindow(window));
		occurrenceCommentsView.getSaveButton().addClickListener((Button.ClickListener & Serializable) event -> {
			getFloradbFacade().addComment((CommentedType) occurrenceView.getValue(),
					new Comment(occurrenceCommentsView.getNewComment()), getContext());
			notify(Messages.getString("SampleController.confirmationHeading", Locale.getDefault()),
					Messages.getString("SampleController.confirmationText", Locale.getDefault()));
			this.showSample(this.sample.getUuid(), this.selectedOccurrence);
			UI.getCurrent().removeWindow(window);
		});

	}

	/**
	 * Prefills a print form from the occurrence and its sample; the form's fields stay editable
	 * and are only read when printing. It reads the taxon, the sample position and the sample date
	 * directly.
	 */
	void showPrintDocumentation(final OccurrenceView occurrenceView) {
		// Modal window
		final Window window = new Window(Messages.getString("PrintView.heading", Locale.getDefault()));
		final PrintView documentationPrintView = new PrintView();
		documentationPrintView.getLatinnameTextField().setValue(
				occurrenceView.getValue().getTaxon().getName());
		documentationPrintView.getAuthorTextField().setValue(
				occurrenceView.getValue().getTaxon().getAuthority());
		if (occurrenceView.getValue().getDeterminer() != null) {
			documentationPrintView.getPersonTextField().setValue(
					occurrenceView.getValue().getDeterminer().getFirstName() + " "
							+ occurrenceView.getValue().getDeterminer().getLastName());
		}

		// A locality is only prefilled when the location comment exists and differs from the exact
		// text "A location comment".
		if ((this.sample.getLocationComment() != null)
				&& !"A location comment".equals(this.sample.getLocationComment())) {
			documentationPrintView.getLocalityTextField().setValue(this.sample.getLocationComment());
		}

		// Example: a centre of {12.5, 54.1} becomes "[12.5, 54.1]", the brackets are cut to give
		// "12.5, 54.1", and the comma turns this into "12.5 / 54.1".
		String coordinates = Arrays.toString(this.sample.getPosition().getPosCenter());
		coordinates = coordinates.substring(1, coordinates.length() - 1);
		coordinates = coordinates.replace(",", " /");
		documentationPrintView.getCoordinatesTextField().setValue(coordinates);
		documentationPrintView.getEpsgTextField().setValue(this.sample.getPosition().getEpsg() + "");
		// Precision is shown in metres; for example, 25 becomes "25 m".
		documentationPrintView.getIndistinctTextField().setValue(this.sample.getPrecision() + " m");
		documentationPrintView.getDateTextField().setValue(this.sample.getDate().toString());
		documentationPrintView.getGuidTextField().setValue(
				occurrenceView.getValue().getUuid().toString());
		window.setContent(documentationPrintView);

		window.setModal(true);

		// Center it in the browser window
		window.center();
		window.setWidth("60%");

		// Open it in the UI
		UI.getCurrent().addWindow(window);

		// The PDF is produced only when the print button is clicked, from the form's values at
		// that moment.
		OnDemandFileDownloader herbarysheetDownloader = new OnDemandFileDownloader(
				createHerbarysheetDownloadStream(documentationPrintView));
		herbarysheetDownloader.setOverrideContentType(false);
		herbarysheetDownloader.extend(documentationPrintView.getPrintButton());

		documentationPrintView.getCancelButton().addClickListener(
				(Button.ClickListener & Serializable) event -> UI.getCurrent().removeWindow(window));

	}

	/**
	 * getStream copies every print form field into a HerbarySheet and renders it with
	 * pdfModelImpl. The chosen layout option is mapped to HerbaryDocType by constant name, so
	 * Enum.valueOf throws for a value matching no constant.
	 */
	private OnDemandFileDownloader.OnDemandStreamResource createHerbarysheetDownloadStream(
			final PrintView documentationPrintView) {
		return new OnDemandFileDownloader.OnDemandStreamResource() {

			@Override
			public InputStream getStream() {
				HerbarySheet sheet = new HerbarySheet();
				sheet.setHerbary(documentationPrintView.getHerbaryTextField().getValue());
				sheet.setLatinname(documentationPrintView.getLatinnameTextField().getValue());
				sheet.setAuthor(documentationPrintView.getAuthorTextField().getValue());
				sheet.setGermanname(documentationPrintView.getGermannameTextField().getValue());
				sheet.setBook(documentationPrintView.getBookTextField().getValue());
				sheet.setLocality(documentationPrintView.getLocalityTextField().getValue());
				sheet.setCoordinates(documentationPrintView.getCoordinatesTextField().getValue());
				sheet.setEpsg(documentationPrintView.getEpsgTextField().getValue());
				sheet.setIndistinct(documentationPrintView.getIndistinctTextField().getValue());
				sheet.setHabitat(documentationPrintView.getHabitatTextField().getValue());
				sheet.setPerson(documentationPrintView.getPersonTextField().getValue());
				sheet.setDate(documentationPrintView.getDateTextField().getValue());
				sheet.setGuid(documentationPrintView.getGuidTextField().getValue());
				ByteArrayOutputStream out = SampleController.this.pdfModelImpl.createHerbaryPage(
						HerbaryDocType.valueOf(documentationPrintView.getChoosePositionOptionGroup()
								.getValue()), sheet);
				return new ByteArrayInputStream(out.toByteArray());
			}

			@Override
			public String getFilename() {
				// Spaces become underscores; for example, "Bellis perennis" gives
				// herbarysheet_Bellis_perennis.pdf.
				String taxonname = documentationPrintView.getLatinnameTextField().getValue();
				taxonname = taxonname.replaceAll(" ", "_");
				return "herbarysheet_" + taxonname + ".pdf";
			}
		};

	}

	/**
	 * Returns the held sample itself, which later showSample or newSample calls replace.
	 */
	public Sample getSample() {
		return this.sample;
	}

	public void setPositionFactory(final PositionFactory positionFactory) {
		this.positionFactory = positionFactory;
	}

	@Override
	public SampleView getView() {
		return this.view;
	}

	@Override
	public void windowClose(final Window.CloseEvent e) {
	}

	public void setSampleErrorIndicator(final SampleErrorIndicator sampleErrorIndicator) {
		this.sampleErrorIndicator = sampleErrorIndicator;
	}

	/**
	 * Listeners are kept in a list, so adding the same one twice makes it fire twice, and each
	 * remove drops one entry.
	 */
	public void addSampleListener(final SampleListener sampleListener) {
		this.sampleListeners.add(sampleListener);
	}

	public void removeSampleListener(final SampleListener sampleListener) {
		this.sampleListeners.remove(sampleListener);
	}

	public void setRoleCalculator(final RoleCalculator roleCalculator) {
		this.roleCalculator = roleCalculator;
	}

	public void setVolLayerFactory(final VolLayerFactory volLayerFactory) {
		this.volLayerFactory = volLayerFactory;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	public void setZoom(final double zoom) {
		this.zoom = zoom;
	}

}
