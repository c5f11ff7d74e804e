/*
 * Shows the child surveys of one parent survey in a paged, filterable table, with generated cells
 * for the title link, availability, edit and delete buttons, a map thumbnail and a metadata CSV
 * download. initView builds the query factory and registers the column generators once.
 * refreshView then decides the parent id, which it may take from the first URI path parameter, and
 * replaces the table's lazy container. It also fills the summary panel. The fields parentSurveyId,
 * userId and isAdmin are shared: refreshView and the delete handler write them, and the generator
 * lambdas read them whenever a row is rendered.
 */
package org.torvovan.vaadincomponents.surveys;

import com.vaadin.data.Item;
import com.vaadin.data.util.BeanItem;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.Image;
import com.vaadin.ui.UI;

import de.unigreifswald.botanik.floradb.export.metadata.MetadataExport;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyWithStatistic;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.commons.URLCreator;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;
import de.lordarel.vaadincomponents.navigation.SurveyDatailNavigationEvent;
import de.lordarel.vaadincomponents.navigation.SurveyEditNavigationEvent;
import de.lordarel.vaadincomponents.navigation.SurveyListNavigationEvent;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Value;
import org.tepi.filtertable.paged.PagedFilterTable;
import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.dialogs.ConfirmDialog;
import org.torvovan.components.AvailabilityInfo;
import org.torvovan.components.DeleteButton;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.surveys.container.SurveyQueryFactory;

public class SurveyListController extends VaadinControllerImpl<SurveyListView> {

	/**
	 * Read each time a thumbnail cell is generated, so setMapsURL affects only rows rendered after
	 * the call.
	 */
	@Value("${maps.url}")
	private String mapsURL;

	private SurveyListView view = new SurveyListView();
	private SurveyQueryFactory surveyQueryFactory;
	/**
	 * isAdmin and userId are reassigned at the start of every refreshView and read by the edit and
	 * delete generators when a row renders; userId is -1 when no user is logged in.
	 */
	boolean isAdmin;
	int userId;

	/**
	 * Id of the survey whose direct children are listed: the data-entry survey after initView, the
	 * URI path parameter after a navigation, or the deleted survey's parent after a deletion.
	 */
	int parentSurveyId = 0;

	@Override
	public SurveyListView getView() {
		return view;
	}

	@Override
	protected void initView() {
		// Created before any refresh, because addData backs every new container with this factory.
		surveyQueryFactory = new SurveyQueryFactory(this.getFloradbFacade(),
				getContext());

		LordaRelTable<IndexedContainer> surveyTable = view.getSurveyTable();
		// Only generators, headers and alignments are registered here; rows arrive later, when
		// refreshView calls addData.
		setupTable(surveyTable, false);

		// am anfang wird der eintrag des nutzers angezeigt
		parentSurveyId = getContext().getDataEntrySurveyId();

		// Returns to the default survey list; refreshView hides this button while the root is
		// shown.
		view.getBackButton().addClickListener(
				(Button.ClickListener & Serializable) event -> 
					getRefreshCallback().navigate(SurveyListController.this, NavigationEvent.SURVEYS));
	}

	private void setupTable(LordaRelTable<IndexedContainer> surveyTable,
			boolean lastInstance) {

		surveyTable.setVisibleFilterIds("survey.title");

		surveyTable.setStyleName("verticalaligntable");
		// Each generator fetches the SurveyWithStatistic bean behind its row through
		// getSurveyStatsRow, so the container must hold BeanItems of that type.
		surveyTable
				.addGeneratedColumn(
						"survey.title",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
							SurveyHeader survey = getSurveyStatsRow(source,
									itemId).survey;
							Button detailButton = new Button();
							detailButton.setStyleName("link");
							detailButton.addStyleName("survey-detail");
							// A container survey shows its child count in the caption, e.g. title
							// "Moor" with 3 children gives "Moor (3)", and a click opens a nested
							// list of those children; any other survey opens its detail view.
							if (survey.isContainer()) {
								detailButton.setIcon(FontAwesome.FOLDER_OPEN_O,
										"Container");
								detailButton.setCaption(survey.getTitle()
										+ " ("
										+ survey.getNumberOfChildSurveys()
										+ ")");
								detailButton
										.addStyleName("survey-detail-container");

								detailButton
										.addClickListener((Button.ClickListener & Serializable) clickEvent -> 
												getRefreshCallback().navigate(
														SurveyListController.this,
														new SurveyListNavigationEvent(
																survey.getId())));
							} else {
								detailButton.setIcon(FontAwesome.FILE_O,
										"Survey");
								detailButton.setCaption(survey.getTitle());
								detailButton
										.addStyleName("survey-detail-survey");

								detailButton
										.addClickListener((Button.ClickListener & Serializable) clickEvent -> 
												getRefreshCallback().navigate(null,
														new SurveyDatailNavigationEvent(
																survey.getId())));
							}

							return detailButton;
						});
		surveyTable.setColumnAlignment("survey.title", CustomTable.Align.LEFT);
		surveyTable
				.addGeneratedColumn(
						"survey.availability",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
							SurveyHeader survey = getSurveyStatsRow(source,
									itemId).survey;
							// A compact, horizontal widget with an empty caption that displays the
							// survey's availability value.
							AvailabilityInfo info = new AvailabilityInfo("");
							info.setSmall();
							info.setDirection("h");
							info.setValue(survey.getAvailability());
							return info;
						});

		addEditColumn(surveyTable);
		addDeleteColumn(surveyTable);

		surveyTable
				.addGeneratedColumn(
						"thumbnail",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
							SurveyWithStatistic surveyWithStatistic = getSurveyStatsRow(
									source, itemId);
							// The thumbnail URL is built from mapsURL and the survey id, and the
							// survey title serves as the image's caption.
							return new Image(
									surveyWithStatistic.survey.getTitle(),
									new ExternalResource(URLCreator
											.createMapThumbnailURL(mapsURL,
													surveyWithStatistic.survey
															.getId())));
						});

		surveyTable
				.addGeneratedColumn(
						"survey.metadata",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

							SurveyHeader survey = getSurveyStatsRow(source,
									itemId).survey;

							Button button = new Button(
									Messages.getString("Survey.download"));
							button.setStyleName("link");
							button.addStyleName("survey-detail");

							// A separate resource is created for each row, but the export itself
							// runs only when the downloader asks the resource for its stream.
							OnDemandFileDownloader metadataDownloader = new OnDemandFileDownloader(
									createMetadataDownloadStream(survey));
							metadataDownloader.setOverrideContentType(false);
							metadataDownloader.extend(button);

							return button;
						});

		surveyTable.setColumnAlignment("thumbnail", CustomTable.Align.CENTER);

		// Headers are set for both generated and bean-property columns; which of them actually
		// appear is decided by createVisibleColumns.
		surveyTable.setColumnHeader("survey.title",
				Messages.getString("Caption.name"));
		surveyTable.setColumnHeader("survey.owner",
				Messages.getString("Survey.owner"));
		surveyTable.setColumnHeader("survey.availability",
				Messages.getString("Survey.availability"));
		surveyTable.setColumnAlignment("survey.availability", CustomTable.Align.CENTER);
		surveyTable.setColumnHeader("surveyStatistic.sampleCount",
				Messages.getString("Survey.plots"));
		surveyTable.setColumnAlignment("surveyStatistic.sampleCount",
				CustomTable.Align.RIGHT);
		surveyTable.setColumnHeader("survey.metadata",
				Messages.getString("Survey.metadaten"));
		surveyTable.setColumnHeader("surveyStatistic.earliestSample",
				Messages.getString("Survey.oldestPlot"));
		surveyTable.setColumnHeader("surveyStatistic.latestSample",
				Messages.getString("Survey.recentPlot"));
		surveyTable.setColumnHeader("surveyStatistic.distinctTaxa",
				Messages.getString("Survey.taxa"));
		surveyTable.setColumnAlignment("surveyStatistic.distinctTaxa",
				CustomTable.Align.RIGHT);
		surveyTable.setColumnHeader("thumbnail",
				Messages.getString("Survey.distribution"));

	}

	/**
	 * getStream writes the complete export into memory and then wraps the bytes; getFilename
	 * appends "_metadata.csv" to the title, so "Moor" downloads as "Moor_metadata.csv".
	 */
	private OnDemandFileDownloader.OnDemandStreamResource createMetadataDownloadStream(SurveyHeader survey) {

		return new OnDemandFileDownloader.OnDemandStreamResource() {

			@Override
			public InputStream getStream() {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				new MetadataExport().export(getFloradbFacade(), getContext(),
						survey, os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public String getFilename() {
				return survey.getTitle() + "_metadata.csv";
			}

		};

	}

	/**
	 * The delete button is enabled only when the survey's isAllowEdit accepts the current userId
	 * and isAdmin; clicking it opens a yes/no dialog that quotes the survey title.
	 */
	protected void addDeleteColumn(LordaRelTable<IndexedContainer> surveyTable) {
		surveyTable
				.addGeneratedColumn(
						"delete",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

							Item item = source.getItem(itemId);
							@SuppressWarnings("unchecked")
							BeanItem<SurveyWithStatistic> surveyItem = (BeanItem<SurveyWithStatistic>) item;
							Button deleteButton = new DeleteButton();
							deleteButton
									.setEnabled(surveyItem
											.getBean().survey
											.isAllowEdit(userId, isAdmin));
							deleteButton
									.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
										ConfirmDialog
												.show(clickEvent.getComponent()
														.getUI(),
														Messages.getString("Survey.applyDeleteHeading"),
														Messages.getString("Survey.applyDeleteText")
																+ surveyItem
																		.getBean().survey.getTitle()
																+ " ",
														Messages.getString("Button.yes"),
														Messages.getString("Button.no"),
														(ConfirmDialog.Listener & Serializable) dialog -> {
															if (dialog
																	.isConfirmed()) {
																UI.getCurrent();

																// delete receives the full survey, loaded by id with
																// DataShareOption.NONE, not the header held in the
																// row.
																floradbFacade
																		.delete(floradbFacade
																				.loadSurvey(
																						surveyItem
																								.getBean().survey
																								.getId(),
																						DataShareOption.NONE),
																				getContext());
																notifyPopup(
																		Messages.getString("Survey.projectDeleted")
																				+ surveyItem
																						.getBean().survey
																						.getTitle(),
																		null);
																// The parent id is stored before refresh, so the
																// rebuilt table lists the deleted survey's former
																// siblings.
																parentSurveyId = surveyItem
																		.getBean()
																		.getSurvey()
																		.getParentId();

																refresh();
															}
														});
									});
							return deleteButton;
						});
		surveyTable.setColumnAlignment("delete", CustomTable.Align.CENTER);
		surveyTable.setColumnHeader("delete",
				Messages.getString("Button.delete"));
	}

	/**
	 * The pencil button follows the same isAllowEdit rule as the delete button, and a click
	 * navigates to the edit view for the row's survey id.
	 */
	protected void addEditColumn(LordaRelTable<IndexedContainer> surveyTable) {
		surveyTable
				.addGeneratedColumn(
						"edit",
						(CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

							SurveyHeader survey = getSurveyStatsRow(source,
									itemId).survey;
							Button editButton = new Button(FontAwesome.PENCIL);
							SurveyWithStatistic surveyWithStatistic = getSurveyStatsRow(
									source, itemId);
							editButton
									.setEnabled(surveyWithStatistic.survey
											.isAllowEdit(userId, isAdmin));
							editButton
									.addClickListener((Button.ClickListener & Serializable) clickEvent -> 
											getRefreshCallback().navigate(null,
													new SurveyEditNavigationEvent(
															survey.getId())));
							return editButton;
						});

		surveyTable.setColumnAlignment("edit", CustomTable.Align.CENTER);
		surveyTable.setColumnHeader("edit", Messages.getString("Button.edit"));

	}

	/**
	 * Casts the row item to BeanItem<SurveyWithStatistic>; an item of any other class raises a
	 * ClassCastException.
	 */
	protected SurveyWithStatistic getSurveyStatsRow(CustomTable source,
			Object itemId) {
		Item item = source.getItem(itemId);
		@SuppressWarnings("unchecked")
		BeanItem<SurveyWithStatistic> surveyItem = (BeanItem<SurveyWithStatistic>) item;
		return surveyItem
				.getBean();
	}

	@Override
	protected void refreshView(boolean navigationEventOccured) {
		isAdmin = this.getContext().isPortalAdmin();
		userId = (this.getContext().getUser() != null ? this.getContext()
				.getUser().getPerson().getId() : -1);
		// wenn übergebener parameter, dann benutze den
		if (navigationEventOccured && this.getUriParams() != null) {
			// A missing or non-numeric path parameter, such as "abc", falls back to the data-entry
			// survey.
			try {
				parentSurveyId = Integer.valueOf(this.getUriParams()
						.getPathParameter(0));
			} catch (Exception e) {
				parentSurveyId = getContext().getDataEntrySurveyId();
			}
		}

		// The container is rebuilt first, and only then are the back button and summary set for
		// the same parent id.
		addData(view.getSurveyTable(), parentSurveyId);
		// Only the data-entry survey, also the fallback, counts as root.
		boolean isRoot = parentSurveyId == getContext().getDataEntrySurveyId();

		view.getBackButton().setVisible(!isRoot);
		// The header and statistics of the parent survey are loaded even at the root, where the
		// summary is then hidden.
		view.getSurveySummary().setValue(
				getFloradbFacade().loadSurveyHeader(parentSurveyId,
						DataShareOption.NONE),
				getFloradbFacade().loadSurveyStatistic(parentSurveyId),
				getRefreshCallback());
		view.getSurveySummary().setVisible(!isRoot);

	}

	private void addData(PagedFilterTable<IndexedContainer> surveyTable,
			int parentSurveyId) {
		// Uses a batch size of 5000 items per query; the filter restricts rows to survey.parentId
		// equal to the given id, so parent 12 lists only the direct children of survey 12.
		QueryDefinition queryDefinition = new LazyQueryDefinition(true,
				5000, null);
		queryDefinition.addFilter(new Compare.Equal("survey.parentId", parentSurveyId));

		TypedLazyQueryContainer<SurveyWithStatistic> surveyContainer = new TypedLazyQueryContainer<>(
				SurveyWithStatistic.class, queryDefinition, surveyQueryFactory);

		surveyTable.setContainerDataSource(surveyContainer);
		// Visible columns are set again each time, because the container is replaced on every
		// call.
		surveyTable.setVisibleColumns(createVisibleColumns());
	}

	/**
	 * Starts with seven fixed columns, adds edit and delete only for a logged-in user, and always
	 * appends metadata last, giving 10 columns when logged in and 8 otherwise.
	 */
	protected Object[] createVisibleColumns() {
		Object[] visibleColumns = new Object[] { "survey.title",
				"survey.availability", "surveyStatistic.sampleCount",
				"surveyStatistic.distinctTaxa",
				"surveyStatistic.earliestSample",
				"surveyStatistic.latestSample", "thumbnail" };

		if (getContext().isLoggedIn()) {
			visibleColumns = ArrayUtils.addAll(visibleColumns, "edit", "delete");
		}
		visibleColumns = ArrayUtils.add(visibleColumns, "survey.metadata");
		return visibleColumns;
	}

	public void setMapsURL(String mapsURL) {
		this.mapsURL = mapsURL;

	}

}
