/*
 * Drives a paged, filterable occurrence table with a taxon combo box, a map selector and Excel,
 * KML and shape downloads. A change in the combo box or map rebuilds occurrenceFilter from scratch
 * in onFilterChange and resets to the first page. refreshView then reapplies the recorder, queries
 * one page from floradbFacade using pageNum, pageSize, sortField and sortOrder, and hands the
 * result to the mapper that fills the shared IndexedContainer. Header clicks and the back and next
 * buttons only change sort or page state and then refresh. Row actions come back through
 * editOccurrence and deleteOccurrence, and the downloads read the current filter when clicked but
 * fetch every match in one request.
 */
package org.torvovan.vaadincomponents.occurrence.table.controller;

import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.data.util.converter.StringToIntegerConverter;
import com.vaadin.ui.Button;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.error.FloradbAccessRulesViolationException;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.export.excel.OccurrenceListExcelExport;
import de.unigreifswald.botanik.floradb.export.kml.OccurrenceListKmlExport;
import de.unigreifswald.botanik.floradb.export.shape.OccurrenceListShapeExport;
import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.model.OccurrenceModel;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.PositionFilter;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.MyOccurrenceTableNavigationEvent;
import de.lordarel.vaadincomponents.navigation.OccurrenceTableNavigationEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;
import org.infinitenature.commons.pagination.impl.PageRequestImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.components.TaxonComboBox;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.map.PositionField;
import org.torvovan.vaadincomponents.map.VolLayerFactory;
import org.torvovan.vaadincomponents.occurrence.table.view.OccurrenceTableView;
import org.torvovan.vaadincomponents.sample.controller.SampleController;
import org.torvovan.vaadincomponents.sample.controller.SampleListener;

/**
 * Listens to its own paging buttons, table header clicks and row selection, and also receives row
 * actions as an EditCallback and save or cancel results as a SampleListener.
 */
public class OccurrenceTableController extends VaadinControllerImpl<OccurrenceTableView>
		implements Button.ClickListener, Table.HeaderClickListener, Property.ValueChangeListener, EditCallback, SampleListener
{

	private static final Logger LOGGER = Logger.getLogger(OccurrenceTableController.class);
	@Autowired
	private PositionFactory positionFactory;
	@Autowired
	private OccurrenceMapper occurrenceMaper;
	@Autowired
	private VolLayerFactory volLayerFactory;
	@Autowired
	private OccurrenceListExcelExport excelExport;
	@Autowired
	private OccurrenceListKmlExport kmlExport;
	@Autowired
	private OccurrenceListShapeExport shapeExport;

	/**
	 * A single injected controller instance is re-initialised with this controller's root view and
	 * context each time a detail window opens.
	 */
	@Autowired
	@Qualifier("sampleDetailController")
	private SampleController sampleController;
	
	public void setSampleController(SampleController sampleController) {
		this.sampleController = sampleController;
	}

	/**
	 * The map centre and zoom come from properties and are only used to seed the map in initView.
	 */
	@Value("${map.latitude}")
	private double latitude;
	@Value("${map.longitude}")
	private double longitude;
	@Value("${map.zoom}")
	private double zoom;

	private final OccurrenceTableView view;
	private final Table table;
	private IndexedContainer occurrencesContainer;
	/**
	 * Replaced rather than changed on each filter change; refreshView, isNoFilterSet and the
	 * download streams all read whichever instance is current at call time.
	 */
	private OccurrenceFilter occurrenceFilter = new OccurrenceFilter();

	/**
	 * One-based page number, reset to 1 whenever the filter is rebuilt; getAllRequest also treats
	 * 1 as the first page.
	 */
	private int pageNum = 1;
	/**
	 * Also set as the table's page length, so one fetched page fills the visible rows.
	 */
	private int pageSize = 30;

	private Window detailWindow;
	private Occurrence selectedOccurrence = null;
	/**
	 * Both stay null until the first header click; a null sortField sends a null sort property in
	 * the page request.
	 */
	private SortOrder sortOrder;
	private OccurrenceModel.SortField sortField;

	/**
	 * A non-null recorder switches on "my occurrences" mode and is copied into the filter on every
	 * non-navigation refreshView.
	 */
	private Person recorder = null;
	/**
	 * Held in one field so the exact same listener instance can be detached and re-attached in
	 * refreshView; the intersection cast makes the lambda serializable along with the rest of the
	 * UI state.
	 */
	private Property.ValueChangeListener filterChangeListener = ((Property.ValueChangeListener & Serializable) event ->
	{
		onFilterChange();
	});

	/**
	 * The container is built here so it already exists when initView attaches it to the table.
	 */
	public OccurrenceTableController()
	{
		view = new OccurrenceTableView();
		table = view.getOccurrenceTable();
		prepareOccurrenceContainer();
	}

	/**
	 * These property ids are the keys that initTable's column setup and setVisibleColumns refer
	 * to, so a renamed or removed property here must be changed there too.
	 */
	private void prepareOccurrenceContainer()
	{
		occurrencesContainer = new IndexedContainer();
		occurrencesContainer.addContainerProperty("edit", Button.class, null);
		occurrencesContainer.addContainerProperty("delete", Button.class, null);
		occurrencesContainer.addContainerProperty("id", Integer.class, null);
		occurrencesContainer.addContainerProperty("determinerName", String.class,
				null);
		occurrencesContainer.addContainerProperty("enteredSrefSystem",
				String.class, null);
		occurrencesContainer.addContainerProperty("enteredSref", String.class,
				null);
		occurrencesContainer.addContainerProperty("externalKey", String.class,
				null);
		occurrencesContainer.addContainerProperty("modificationDate",
				String.class, null);
		occurrencesContainer.addContainerProperty("formatedDate", String.class,
				null);
		occurrencesContainer.addContainerProperty("taxonName", String.class,
				null);
		occurrencesContainer.addContainerProperty("precision", Integer.class,
				null);
		occurrencesContainer.addContainerProperty("comment", String.class, null);
		occurrencesContainer.addContainerProperty("locationComment",
				String.class, null);
		occurrencesContainer.addContainerProperty("reference", String.class, null);
		occurrencesContainer.addContainerProperty("MTB", String.class, null);
		occurrencesContainer.addContainerProperty("positionType", Position.PositionType.class, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OccurrenceTableView getView()
	{
		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initView()
	{
		view.setId("occurrences");

		// Sub-taxa are included from the start; onFilterChange and updateFilter set the same flag
		// on each new filter.
		occurrenceFilter.setInclusiveSubTaxa(true);

		view.getTaxaComboBox().setFloradbFacade(floradbFacade);
		view.getTaxaComboBox().setContext(getContext());
		view.getTaxaComboBox().setMode(TaxonComboBox.Mode.USED_NAMES);

		view.getMapComponent().addValueChangeListener(filterChangeListener);
		view.getTaxaComboBox().addValueChangeListener(filterChangeListener);

		view.getMapComponent().setLatitude(latitude);
		view.getMapComponent().setLongitude(longitude);
		view.getMapComponent().setZoom(zoom);

		// Only NONE and MTB are offered, and the map starts in NONE, so no spatial filter applies
		// until the user picks one.
		view.getMapComponent().setAvailableModes(PositionField.SelectionMode.NONE, PositionField.SelectionMode.MTB);
		view.getMapComponent().setSelectionMode(PositionField.SelectionMode.NONE);
		view.getMapComponent().setPositionFactory(positionFactory);
		view.getMapComponent().setVolLayerFactory(volLayerFactory);
		view.getMapComponent().setBackgroundLayers(PositionField.MapLayer.MV_TOP, PositionField.MapLayer.MV_DOP);

		initButtons();
		initTable();
	}

	/**
	 * Builds a fresh filter from the combo box taxon and the map position, drops the recorder
	 * until refreshView puts it back, and then refreshes.
	 */
	private void onFilterChange()
	{
		pageNum = 1;
		occurrenceFilter = new OccurrenceFilter();
		occurrenceFilter.setInclusiveSubTaxa(true);
		Taxon taxon = (Taxon) view.getTaxaComboBox().getValue();
		Position position = view.getMapComponent().getValue();
		if (taxon != null)
		{
			occurrenceFilter.setTaxonMeaningId(taxon.getTaxonMeaningId());
		}

		if (position != null)
		{
			PositionFilter positionFilter;
			// An MTB position filters by its MTB value and a SHAPE position by its WKT and EPSG
			// code; any other type gives PositionFilter.NO_FILTER.
			switch (position.getType())
			{
			case MTB:
				positionFilter = new PositionFilter(position.getMtb());
				break;
			case SHAPE:
				positionFilter = new PositionFilter(position.getWkt(), position.getWktEpsg());
				break;
			default:
				positionFilter = PositionFilter.NO_FILTER;
				break;
			}
			occurrenceFilter.setPositionFilter(positionFilter);
		}
		refresh();
	}
	
	/**
	 * Rebuilds occurrenceFilter and resets pageNum exactly as onFilterChange does, but leaves
	 * refreshing to the caller.
	 */
	protected void updateFilter()
	{
		pageNum = 1;
		occurrenceFilter = new OccurrenceFilter();
		occurrenceFilter.setInclusiveSubTaxa(true);
		Taxon taxon = (Taxon) view.getTaxaComboBox().getValue();
		Position position = view.getMapComponent().getValue();
		if (taxon != null)
		{
			occurrenceFilter.setTaxonMeaningId(taxon.getTaxonMeaningId());
		}

		if (position != null)
		{
			PositionFilter positionFilter;
			switch (position.getType())
			{
			case MTB:
				positionFilter = new PositionFilter(position.getMtb());
				break;
			case SHAPE:
				positionFilter = new PositionFilter(position.getWkt(), position.getWktEpsg());
				break;
			default:
				positionFilter = PositionFilter.NO_FILTER;
				break;
			}
			occurrenceFilter.setPositionFilter(positionFilter);
		}

	}

	private void initTable()
	{
		table.setSelectable(true);
		// With null selection allowed, deselecting a row sets the table value to null, which
		// valueChange turns into a null selectedOccurrence.
		table.setNullSelectionAllowed(true);
		table.setMultiSelect(false);
		table.setImmediate(true);
		table.setColumnReorderingAllowed(true);
		table.setColumnCollapsingAllowed(true);
		// Client-side sorting is off, so the container keeps the order the query returned, and
		// ordering changes only through headerClick and a new query.
		table.setSortEnabled(false);
		table.setContainerDataSource(occurrencesContainer);

		prepareColumn("edit", Messages.getString("Button.details"), false, null);
		prepareColumn("delete", Messages.getString("Button.delete"), false, null);
		prepareColumn("id", Messages.getString("Caption.id"), true, null);
		prepareColumn("taxonName", Messages.getString("Caption.taxon"), false, null);
		prepareColumn("formatedDate", Messages.getString("Caption.date"), false, null);
		prepareColumn("modificationDate", Messages.getString("Caption.lastChange"), false, null);
		prepareColumn("externalKey", Messages.getString("Caption.externalKey"), true, null);
		prepareColumn("enteredSref", Messages.getString("Caption.coordinates"), false, null);
		prepareColumn("enteredSrefSystem", Messages.getString("Caption.coordinateSytem"), false, null);
		prepareColumn("MTB", Messages.getString("Caption.mtb"), false, null);
		prepareColumn("determinerName", Messages.getString("Caption.determiner"), false, null);
		// The format's positive suffix makes a precision of 25 display as "25m".
		prepareColumn("precision", Messages.getString("Caption.precision"), false, new StringToIntegerConverter()
		{
			@Override
			protected java.text.NumberFormat getFormat(Locale locale)
			{
				NumberFormat nf = DecimalFormat.getInstance(locale);
				DecimalFormat dc = (DecimalFormat) nf;
				dc.setPositiveSuffix("m");
				return dc;
			};
		});
		prepareColumn("comment", Messages.getString("Caption.comment"), true, null);
		prepareColumn("reference", Messages.getString("Caption.source"), true, null);
		prepareColumn("locationComment", Messages.getString("Caption.locationDescription"), true, null);
		prepareColumn("positionType", Messages.getString("Caption.type"), true, null);

		table.addValueChangeListener(this);
		table.addHeaderClickListener(this);
		table.setPageLength(pageSize);
		// This call fixes the displayed column order, which differs from the order columns were
		// configured above; the collapsed flags decide which of these start hidden.
		table.setVisibleColumns("edit", "delete", "taxonName", "formatedDate", "MTB",
				"enteredSrefSystem", "enteredSref", "precision", "determinerName",
				"modificationDate", "id", "externalKey", "comment", "reference",
				"locationComment", "positionType");

	}

	/**
	 * A null converter leaves the table's default conversion for that column.
	 */
	private void prepareColumn(String columnName, String caption, boolean collapesd, Converter converter)
	{
		table.setColumnHeader(columnName, caption);
		table.setColumnCollapsed(columnName, collapesd);
		if(converter != null)
		{
			table.setConverter(columnName, converter);
		}
	}

	/**
	 * The downloaders attach to the export buttons, so each file is generated only when its button
	 * is clicked and from the filter current at that moment.
	 */
	private void initButtons()
	{
		view.getBackButton().addClickListener(this);
		view.getNextButton().addClickListener(this);
		OnDemandFileDownloader excelDownloader = new OnDemandFileDownloader(createExcelDownloadStream());
		excelDownloader.setOverrideContentType(false);
		excelDownloader.extend(view.getExcelButton());
		OnDemandFileDownloader kmlDownloader = new OnDemandFileDownloader(createKmlDownloadStream());
		kmlDownloader.setOverrideContentType(false);
		kmlDownloader.extend(view.getKmlButton());
		OnDemandFileDownloader shapeDownloader = new OnDemandFileDownloader(createShapeDownloadStream());
		shapeDownloader.setOverrideContentType(false);
		shapeDownloader.extend(view.getShapeButton());
	}

	private OnDemandFileDownloader.OnDemandStreamResource createShapeDownloadStream()
	{
		return new OnDemandFileDownloader.OnDemandStreamResource()
		{

			@Override
			public InputStream getStream()
			{
				// With no taxon, position or recorder set, no query is made and no stream is
				// produced.
				if (isNoFilterSet())
				{
					return null;
				}
				// Fetches every match in one request, keeping the table's current sort.
				PageRequest pageRequest = getAllRequest();
				Page<Occurrence> currentPage = floradbFacade.getOccurrencePage(occurrenceFilter,
						pageRequest, getContext(), DataShareOption.NONE);
				// The whole export is built in memory before being handed back as an input stream.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				shapeExport.export(currentPage.getContent(), os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public String getFilename()
			{
				// Shape output is delivered as a single zip archive.
				return "export.zip";
			}
		};
	}

	private OnDemandFileDownloader.OnDemandStreamResource createKmlDownloadStream()
	{
		return new OnDemandFileDownloader.OnDemandStreamResource()
		{

			@Override
			public InputStream getStream()
			{
				// Mirrors the shape export: the same guard, the same all-results query, with the
				// KML writer in place of the shape writer.
				if (isNoFilterSet())
				{
					return null;
				}
				Page<Occurrence> currentPage = floradbFacade.getOccurrencePage(occurrenceFilter,
						getAllRequest(), getContext(), DataShareOption.NONE);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				kmlExport.export(currentPage.getContent(), os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public String getFilename()
			{
				return "export.kml";
			}
		};
	}

	private OnDemandFileDownloader.OnDemandStreamResource createExcelDownloadStream()
	{
		return new OnDemandFileDownloader.OnDemandStreamResource()
		{

			@Override
			public InputStream getStream()
			{
				// Same flow as the other two downloads, written through the Excel exporter.
				if(isNoFilterSet())
				{
					return null;
				}
				Page<Occurrence> currentPage = floradbFacade.getOccurrencePage(occurrenceFilter,
						getAllRequest(), getContext(), DataShareOption.NONE);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				excelExport.export(currentPage.getContent(), os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public String getFilename()
			{
				return "export.xlsx";
			}
		};
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void refreshView(boolean fromNavigationEvent)
	{
		// A navigation takes the taxon from the URL and always clears the map, so a spatial filter
		// is never restored from a link.
		if(fromNavigationEvent)
		{
			// The first path parameter is read as a taxon name; a blank or missing one leaves
			// taxon null, which empties the combo box.
			String taxonName = getUriParams().getPathParameter(0);
			Taxon taxon = null;
			if(StringUtils.isNotBlank(taxonName))
			{
				taxon = loadTaxon(taxonName);
			}
			// The listeners are detached while the combo box and map are set from the URL, so
			// these two changes do not each trigger onFilterChange; the single call below rebuilds
			// the filter and refreshes once, so nothing is left to do here.
			view.getTaxaComboBox().removeValueChangeListener(filterChangeListener);
			// The used names are read again, so a taxon first found since the last visit is offered.
			view.getTaxaComboBox().setMode(TaxonComboBox.Mode.USED_NAMES);
			view.getTaxaComboBox().setValue(taxon);
			view.getTaxaComboBox().addValueChangeListener(filterChangeListener);
			
			view.getMapComponent().removeValueChangeListener(filterChangeListener);
			view.getMapComponent().setValue(null);
			view.getMapComponent().addValueChangeListener(filterChangeListener);
			
			// The remaining steps of this method are skipped for this call.
			onFilterChange();
			return;
		}
		// Needed because onFilterChange and updateFilter create filters without a recorder.
		occurrenceFilter.setRecorder(recorder);
		LOGGER.debug("Updateding occurrence table. Filter: " + occurrenceFilter + ", sorted by " + sortField + ", " + sortOrder);
		// The registration message is shown only to contexts that are not approved, and never in
		// "my occurrences" mode.
		view.setRegistrationMessageVisible(!getContext().isApproved() && !isMyOccurrenceMode());
		view.getMyOccurrencesLabel().setVisible(isMyOccurrenceMode());

		// With nothing to filter by, no query runs and the export buttons are disabled.
		if (isNoFilterSet())
		{
			view.getFilterLabel().setValue(Messages.getString("OccurrenceTableController.filterMessage"));
			view.getExcelButton().setEnabled(false);
			view.getKmlButton().setEnabled(false);
			view.getShapeButton().setEnabled(false);
			return;
		}
		updateFilterLabel();
		
		// Keeps the URL in step with the selected taxon so the view can be reopened through
		// refreshView's navigation branch.
		updateUriFragment((Taxon) view.getTaxaComboBox().getValue());
		
		try
		{
			PageRequest pageingRequest = new PageRequestImpl(pageNum, pageSize, sortField == null ? null : sortField.toString(), sortOrder);
			Page<Occurrence> currentPage = floradbFacade.getOccurrencePage(occurrenceFilter, pageingRequest, getContext(),
																		   DataShareOption.NONE);

			view.getNextButton().setEnabled(currentPage.hasNext());
			view.getBackButton().setEnabled(currentPage.hasPrevious());

			// If the request's offset is 30 and the page holds 12 occurrences, the label reads
			// "Funde 31 bis 42".
			view.getPageLabel().setValue(
					"Funde " + (pageingRequest.getOffset() + 1) + " bis " + (pageingRequest.getOffset() + currentPage.getNumberOfElements()));
			// This controller is handed to the mapper as the EditCallback that receives the row
			// buttons' actions.
			occurrenceMaper.updateContainer(occurrencesContainer, currentPage.getContent(), this);
			table.setCaption(currentPage.getTotalElements() + " Funde");
			// Exports are enabled only when the current page has content.
			view.getExcelButton().setEnabled(currentPage.hasContent());
			view.getKmlButton().setEnabled(currentPage.hasContent());
			view.getShapeButton().setEnabled(currentPage.hasContent());
		}
		catch (FloradbAccessRulesViolationException e)
		{
			LOGGER.error("Access Error:", e);
			error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.accessRestricted"));
		}
		catch (FloradbException fe)
		{
			LOGGER.error("Failure", fe);
			error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.generalErrorText"));
		}
		catch (Exception e)
		{
			LOGGER.error("Failure", e);
			error(Messages.getString("Notification.errorHeading"), Messages.getString("Notification.generalErrorText"));
		}
	}

	/**
	 * Reports true only when the recorder, the combo box taxon and the position filter are all
	 * absent; the taxon is read straight from the combo box rather than from the filter.
	 */
	protected boolean isNoFilterSet()
	{
		return (occurrenceFilter.getRecorder() == null
				&& view.getTaxaComboBox().getValue() == null
				&& occurrenceFilter.getPositionFilter() == PositionFilter.NO_FILTER);
	}

	protected boolean isMyOccurrenceMode()
	{
		return recorder != null;
	}
	
	/**
	 * The event type follows the mode and the taxon's preferred name becomes its parameter; a null
	 * taxon still updates the URL, with a null name.
	 */
	protected void updateUriFragment(Taxon taxon)
	{
		if(taxon != null)
		{
			if (isMyOccurrenceMode())
			{
				getRefreshCallback().updateURL(new MyOccurrenceTableNavigationEvent(taxon.getPreferedName()));
			}
			else
			{
				getRefreshCallback().updateURL(new OccurrenceTableNavigationEvent(taxon.getPreferedName()));
			}
		} else
		{
			if (isMyOccurrenceMode())
			{
				getRefreshCallback().updateURL(new MyOccurrenceTableNavigationEvent(null));
			}
			else
			{
				getRefreshCallback().updateURL(new OccurrenceTableNavigationEvent(null));
			}
		}
	}

	/**
	 * For example, if the synonyms format as "B", "A" and "C" and "C" is the preferred name, the
	 * TreeSet sorts them, "C" is removed, and "A, B" follows the synonym message.
	 */
	private void updateFilterLabel()
	{
		Taxon taxon = (Taxon) view.getTaxaComboBox().getValue();
		if (taxon != null)
		{
			StringBuilder filterText = new StringBuilder();
			filterText.append(Messages.getString("OccurrenceTableController.synonymMessage"));
			Set<Taxon> synonyms = floradbFacade.findSynonyms(taxon.getTaxonMeaningId());
			TreeSet<String> synoymNames = new TreeSet<>();
			for (Taxon synonym : synonyms)
			{
				synoymNames.add(TaxonFormatter.format(synonym));
			}
			synoymNames.remove(taxon.getPreferedName());
			filterText.append(StringUtils.join(synoymNames, ", "));
			view.getFilterLabel().setValue(filterText.toString());
		}
		else
		{
			view.getFilterLabel().setValue("");
		}
	}

	/**
	 * Changes only the page number; the back and next buttons are enabled only when the last page
	 * reported a previous or next page, which keeps pageNum within the existing pages.
	 */
	@Override
	public void buttonClick(Button.ClickEvent event)
	{
		if (event.getButton() == view.getNextButton())
		{
			pageNum++;
			refresh();
		}
		else if (event.getButton() == view.getBackButton())
		{
			pageNum--;
			refresh();
		}
	}
	
	/**
	 * Expects selectedOccurrence to be set, which editOccurrence does immediately before calling
	 * this.
	 */
	private void showSampleDetail()
	{
		sampleController.setRootView(getRootView());
		sampleController.setContext(getContext());
		sampleController.init();
		sampleController.showSample(selectedOccurrence.getSample().getUuid(), selectedOccurrence.getUuid());
		sampleController.getView().setSizeFull();
		// Removing before adding means repeated openings leave one registration of this controller
		// instead of stacking one per opening.
		sampleController.removeSampleListener(this);
		sampleController.addSampleListener(this);
		
		detailWindow = new Window(Messages.getString("Button.details"));
		detailWindow.setContent(sampleController.getView());
		detailWindow.setWidth("80%");
		detailWindow.setHeight("800px");
		detailWindow.center();
		detailWindow.setModal(true);
		// The window cannot be closed by the user, so closing is left to afterSave and onCancel,
		// which remove it.
		detailWindow.setClosable(false);
		
		UI.getCurrent().addWindow(detailWindow);
	}
	
	/**
	 * The cast relies on the table's item ids being Occurrence objects; a null event property or
	 * an empty selection clears selectedOccurrence.
	 */
	@Override
	public void valueChange(Property.ValueChangeEvent event)
	{
		LOGGER.debug("Old selectedOccurrenceId: " + selectedOccurrence);
		if (event.getProperty() != null && table.getValue() != null)
		{
			selectedOccurrence = (Occurrence) table.getValue();
		}
		else
		{
			selectedOccurrence = null;
		}
		LOGGER.debug("New selectedOccurrenceId: " + selectedOccurrence);
	}

	/**
	 * Clicking the current sort column again flips the direction, and any other column becomes the
	 * sort field, starting ascending.
	 */
	@Override
	public void headerClick(Table.HeaderClickEvent event)
	{
		if (event.getComponent() == table)
		{
			LOGGER.debug("HeaderClickEvent for table received.");
			// The column's property id is translated into a model sort field; the result can be
			// null, and that null is passed on as the sort property.
			OccurrenceModel.SortField newSortField = Constants.COLUMN_FIELD_MAP.get(event.getPropertyId());
			if (sortField == newSortField)
			{
				togleSortOrder();
			}
			else
			{
				sortField = newSortField;
				sortOrder = SortOrder.ASC;
			}
			refresh();
		}
	}

	/**
	 * Anything other than ASC, including a null order, becomes ASC.
	 */
	private void togleSortOrder()
	{
		if (sortOrder == SortOrder.ASC)
		{
			sortOrder = SortOrder.DESC;
		}
		else
		{
			sortOrder = SortOrder.ASC;
		}
	}

	public void setOccurrenceMaper(OccurrenceMapper occurrenceMaper)
	{
		this.occurrenceMaper = occurrenceMaper;
	}

	@Override
	public void editOccurrence(Occurrence occurrence)
	{
		selectedOccurrence = occurrence;
		showSampleDetail();
	}

	public void setRecorder(Person recorder)
	{
		this.recorder = recorder;
	}

	/**
	 * The window is removed before the refresh so the updated table is visible when the saved
	 * notification appears.
	 */
	@Override
	public void afterSave()
	{
		UI.getCurrent().removeWindow(detailWindow);
		refresh();
		notify(Messages.getString("Notification.sampleSaved"), null);
	}

	@Override
	public void onCancel()
	{
		UI.getCurrent().removeWindow(detailWindow);
		// The cancel notice is shown only when the displayed sample allowed editing.
		if(sampleController.getSample().isAllowEdit())
		{
			notify(Messages.getString("Notification.sampleCancelled"), null);
		}
	}

	/**
	 * The sample is loaded and the occurrence is removed from it in memory; if no occurrences
	 * remain, the whole sample is deleted, otherwise only the occurrence. A sample holding just
	 * this one occurrence is therefore deleted entirely.
	 */
	@Override
	public void deleteOccurrence(Occurrence occurrence)
	{
		Sample sample = floradbFacade.loadSample(occurrence.getSample().getUuid(), getContext(), DataShareOption.NONE);
		removeOccurence(sample, occurrence.getUuid());
		if(sample.getOccurrences().isEmpty())
		{
			floradbFacade.delete(sample);
		}else
		{
			floradbFacade.delete(occurrence);
		}
		refresh();
	}

	/**
	 * Removing through the iterator allows changing the list during the loop, and every occurrence
	 * with a matching UUID is removed.
	 */
	private void removeOccurence(Sample sample, UUID uuid)
	{
		Iterator<Occurrence> occurrenceIt = sample.getOccurrences().iterator();
		while (occurrenceIt.hasNext())
		{
			if(occurrenceIt.next().getUuid().equals(uuid))
			{
				occurrenceIt.remove();
			}
		}
	}

	/**
	 * Has the same effect as setRecorder: a non-null person turns on "my occurrences" mode.
	 */
	@Override
	public void setPerson(Person person)
	{
		this.recorder = person;
	}
	
	public void setVolLayerFactory(VolLayerFactory volLayerFactory)
	{
		this.volLayerFactory = volLayerFactory;
	}
	
	public void setPositionFactory(PositionFactory positionFactory)
	{
		this.positionFactory = positionFactory;
	}

	public void setExcelExport(OccurrenceListExcelExport excelExport)
	{
		this.excelExport = excelExport;
	}

	public void setKmlExport(OccurrenceListKmlExport kmlExport)
	{
		this.kmlExport = kmlExport;
	}

	public void setShapeExport(OccurrenceListShapeExport shapeExport)
	{
		this.shapeExport = shapeExport;
	}

	/**
	 * Page 1 with a page size of Integer.MAX_VALUE asks for every match in a single page, sorted
	 * the same way as the table.
	 */
	protected PageRequest getAllRequest()
	{
		return new PageRequestImpl(1, Integer.MAX_VALUE, sortField == null ? null : sortField.toString(), sortOrder);
	}
}
