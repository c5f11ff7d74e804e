/*
 * Drives the spreadsheet import wizard: each step hook reads the user's input from the view,
 * passes it into an ExcelDao and sends what the dao reports back to the view. An upload reads the
 * captions, hands them to the view as column assignments and creates the dao for that file, so
 * every later hook depends on a successful upload having run first. The summary hook runs the
 * taxon, person, position and date checks and enables finishing only when none of them fails.
 * Completion archives the file, queues an import job for the dao's samples and resets the wizard,
 * while the isValid methods check a set of column assignments and report problems through error.
 */
package org.torvovan.vaadincomponents.floraimport;

import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.model.ImporterModel;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class FloraimportControllerImpl extends VaadinControllerImpl<FloraimportViewImpl> implements FloraimportController {

	private static final Logger LOGGER = Logger.getLogger(FloraimportControllerImpl.class);

	/**
	 * Typed as the interface so setView can install any implementation; getView casts it back to
	 * the concrete class.
	 */
	private FloraimportView view;

	/**
	 * Set only after a successful upload and kept, with fileName, for archiving when the wizard
	 * completes.
	 */
	private File file;

	private String fileName;

	@Autowired
	private ImporterModel importModel;

	/**
	 * Null until the first successful upload and replaced by each later upload; the step hooks and
	 * onWizzardCompleted dereference it without a check.
	 */
	private ExcelDao excelDao;

	@Override
	public void onFileUploaded(File file, String fileName) {
		try {

			// Each spreadsheet caption becomes one ColumnAssignment with no column chosen yet; the
			// same list goes to the view and to the dao, so both start with the same column order.
			List<ColumnAssignment> columnAssignments = SpreadSheetHelper.extractCaptions(file.getAbsolutePath()) //
					.stream().map(columnName -> new ColumnAssignment(columnName)) //
					.collect(Collectors.toList());

			view.setColumnAsingments(columnAssignments);

			// Advancing fires the assign-columns activation, whose hook does nothing, so it does
			// no harm that the dao is only built afterwards.
			view.enableColumnAsingment();

			// The dao is built only after the captions were read. If extractCaptions throws, the
			// view is not advanced and excelDao, file and fileName keep their previous values.
			this.excelDao = new ExcelDao(file);
			excelDao.setFloradbFacade(floradbFacade);
			excelDao.setColumnAssingments(columnAssignments);

			this.file = file;
			this.fileName = fileName;

		} catch (FloradbException e) {

			LOGGER.error("Failure reading file", e);
			// Only FloradbException is caught; the unreadable-file message is shown and any other
			// exception type passes to the caller.
			error("FloraImport.error.unreadable");

		}

	}

	/**
	 * Nothing to prepare: the caption choices were already handed to the view in onFileUploaded,
	 * before the wizard advanced.
	 */
	@Override
	public void onSwitchToAssignColumnsSetp() {
	}

	@Override
	public void onSwitchToDefaultValuesStep() {

		// The user's final assignments go into the dao first, so the candidate and sample-UUID
		// queries below see the current choice.
		excelDao.setColumnAssingments(view.getColumnAssingments());

		List<Column> notAssingedColums = excelDao.getCandidatesForDefaultValues();

		view.setNotAssingedColumns(notAssingedColums);

		// An assigned sample UUID column makes the view force merging of samples.
		view.setForceMergeSamples(excelDao.isSampleUUIDassigned());
	}

	@Override
	public void onSwitchToAdjustPersonsStep() {

		// Must run before the person query, so the dao already holds the chosen name format, the
		// default values and any EPSG code.
		applayDefaultValues();

		Set<String> notMatchedPersonNames = excelDao.getNotMatchedPersonNames();
		view.setNotMatchedPersonNames(notMatchedPersonNames);
	}

	@Override
	public void onSwitchToSummaryStep() {

		// Replacements go in first so the recorder and determiner checks below see the names the
		// user has mapped.
		excelDao.setPersonReplacements(view.getPersonReplacements());

		// All five checks always run, so every step of the summary gets its failures even when an
		// earlier check already failed.
		boolean containsDeterminerErrors = handeDeterminerErrors(excelDao);

		boolean containsRecorderErrors = handleRecorderErrors(excelDao);

		boolean containsTaxaErrors = handleTaxaErrors(excelDao);

		boolean containsPositionErrors = handlePositions(excelDao);

		boolean containsDateErrors = handleDateErrors(excelDao);

		boolean containsErrors = containsPositionErrors || containsTaxaErrors || containsRecorderErrors
				|| containsDeterminerErrors || containsDateErrors;

		// Only an import without errors shows the occurrence count and the default values;
		// otherwise the summary shows just the failures.
		view.setAllowFinish(!containsErrors);

		if (!containsErrors) {

			view.setNoOccurrencesToImport(excelDao.getLinesToImport());

			view.setSummaryDefaultValues(excelDao.getCandidatesForDefaultValues(), view.getDefaultValues());
		}

	}

	/**
	 * called when switching to the adjust persons step
	 */
	protected void applayDefaultValues() {

		excelDao.setNameFormat(view.getNameFormat());

		List<Column> notAssingedColums = excelDao.getCandidatesForDefaultValues();

		Map<Column, Object> defaultValuesByColumn = new HashMap<>();

		// The list is positional: entry i belongs to candidate column i of
		// getCandidatesForDefaultValues.
		List<Object> defaultValues = view.getDefaultValues();

		int index = 0;
		for (Iterator<Object> defaultValueIt = defaultValues.iterator(); defaultValueIt.hasNext(); index++) {
			Object defaultValue = defaultValueIt.next();

			// A null entry means no default and that column is left out of the map. Example:
			// candidates [c0, c1, c2] with values [null, v, null] give {c1=v}.
			if (defaultValue != null) {
				defaultValuesByColumn.put(notAssingedColums.get(index), defaultValue);
			}
		}

		excelDao.setDefaultValues(defaultValuesByColumn);

		// separat behandeln
		int epsgIndex = notAssingedColums.indexOf(Column.EPSG);
		// The EPSG default is also passed on as an integer code. A null or blank value skips
		// setEpsg, and non-numeric text makes Integer.valueOf throw NumberFormatException.
		// Example: "31" at the EPSG position calls setEpsg(31).
		if (epsgIndex != -1) {

			Object epsgDefaultValue = defaultValues.get(epsgIndex);
			String epsgString = epsgDefaultValue != null ? epsgDefaultValue.toString() : null;
			if (StringUtils.isNotBlank(epsgString)) {
				Integer epsg = Integer.valueOf(epsgString);
				excelDao.setEpsg(epsg);
			}
		}

	}

	@Override
	public void onWizzardCompleted() {

		// Back and finish are disabled before saving so the same import cannot be started again
		// from this wizard.
		view.setBackButtonEnabled(false);
		view.setFinishedButtonEnabled(false);

		Survey survey = new Survey(view.getSurveyName(), //
				SurveyHeader.Availability.FREE, //
				getContext().getCurrentPerson(), //
				getContext().getPortalTopSurveyId(), //
				"Imported");

		excelDao.setSurvey(survey);

		// The uploaded file is archived under its original name before the import job is queued.
		getFloradbFacade().saveToArchive(file, fileName, getContext());

		// The job gets the samples the dao builds with the user's merge choice, the current user
		// and the entered survey name.
		importModel.createImportJob(excelDao.getSamples(
				view.isMergeSamplesSelected() //
				), //
				getContext().getUser(), //
				view.getSurveyName());

		// a fresh wizard for the next import, as after cancelling
		getView().initWizard(this);
		getRefreshCallback().navigate(null, NavigationEvent.IMPORTS);
	}

	/**
	 * The check runs only when a RECORDER column is assigned; otherwise setNotMatchedRecorders is
	 * not called and false is returned. The lookup passes the column of the found assignment,
	 * which is Column.RECORDER itself. Any entry in the unmatched map makes the result true.
	 */
	protected boolean handleRecorderErrors(ExcelDao excelDao) {
		boolean containsRecorderErrors = false;
		List<ColumnAssignment> columnAssignments = excelDao.getColumnAssignments();

		if (ColumnAssignmentUtil.contains(columnAssignments, Column.RECORDER)) {
			Map<Integer, String> notMatchedRecorders = excelDao.getNotMatchedPerson(columnAssignments.stream()
					.filter(columnAssignment -> columnAssignment.getColumn() == Column.RECORDER).findAny().get()
					.getColumn());
			view.setNotMatchedRecorders(notMatchedRecorders);

			if (!notMatchedRecorders.isEmpty()) {
				containsRecorderErrors = true;
			}
		}
		return containsRecorderErrors;
	}

	/**
	 * Same steps as handleRecorderErrors, applied to the DETERMINER column.
	 */
	protected boolean handeDeterminerErrors(ExcelDao excelDao) {
		boolean containsDeterminerErrors = false;
		List<ColumnAssignment> columnAssignments = excelDao.getColumnAssignments();

		if (ColumnAssignmentUtil.contains(columnAssignments, Column.DETERMINER)) {
			Map<Integer, String> notMatchedDeterminers = excelDao.getNotMatchedPerson(columnAssignments.stream()
					.filter(columnAssignment -> columnAssignment.getColumn() == Column.DETERMINER).findAny().get()
					.getColumn());
			view.setNotMatchedDeterminers(notMatchedDeterminers);

			if (!notMatchedDeterminers.isEmpty()) {
				containsDeterminerErrors = true;
			}
		}
		return containsDeterminerErrors;
	}

	protected boolean handleTaxaErrors(ExcelDao excelDao) {

		// Any failure entry at all blocks finishing; the map is shown as is.
		Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures = excelDao.getTaxaMatchFailures();

		view.setTaxaMatchFailures(taxaMatchFailures);

		boolean containsTaxaErrors = false;

		if (!taxaMatchFailures.isEmpty()) {
			containsTaxaErrors = true;
		}
		return containsTaxaErrors;
	}

	protected boolean handlePositions(ExcelDao excelDao) {

		// The dao maps a key to null where it could not read a position; those keys become
		// failures and the rest become positions. Example: {1=p, 2=null, 3=q} gives failures {2},
		// positions {1=p, 3=q} and returns true.
		Map<Integer, Position> positionsAndFailures = excelDao.getPositions();
		Map<Integer, Position> positions = new HashMap<>();
		Set<Integer> positionFailures = new HashSet<>();

		positionsAndFailures.entrySet().forEach(entry -> {

			if (entry.getValue() == null) {

				positionFailures.add(entry.getKey());

			} else {

				positions.put(entry.getKey(), entry.getValue());
			}

		});

		boolean containsPositionErrors = false;

		if (!positionFailures.isEmpty()) {
			containsPositionErrors = true;
		}

		view.setPositionFailures(positionFailures);

		view.setPositions(positions);
		return containsPositionErrors;
	}

	/**
	 * Rows of an assigned DATE column without a date (a date cell), or of assigned year columns
	 * without both years, fail.
	 */
	protected boolean handleDateErrors(ExcelDao excelDao) {
		// Without a DATE-category column the dao is not asked, and an empty set is passed to the
		// view.
		Set<Integer> dateFailures = ColumnAssignmentUtil.contains(excelDao.getColumnAssignments(), AssignmentCategory.DATE)
				? excelDao.getDateFailures() : new HashSet<>();
		view.setDateFailures(dateFailures);
		return !dateFailures.isEmpty();
	}

	@Override
	public FloraimportViewImpl getView() {
		// Throws ClassCastException if setView installed a view of another type.
		return (FloraimportViewImpl) view;
	}

	@Override
	protected void initView() {
		// The view's constructor builds the wizard steps, which call getContext on this
		// controller, so the context must be available when initView runs.
		this.view = new FloraimportViewImpl(this);
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// nicht notwendig
	}

	/**
	 * Starts from every category except OTHER and removes each one the assignments satisfy; the
	 * remaining categories are returned as missing. TAXA is met by GERMAN_SL_ID or TAXON_NAME, and
	 * DATE only by the DATE column, so FROM_YEAR and TO_YEAR don't count here. Categories other
	 * than TAXA, DATE and PLACE are never removed. Example: TAXON_NAME, DATE, LAT and LON without
	 * EPSG leave PLACE in the result.
	 */
	public List<AssignmentCategory> getMissingFieldAssignmends(List<ColumnAssignment> assingments) {

		List<AssignmentCategory> assignmentCategories = new ArrayList<>();
		assignmentCategories.addAll(Arrays.asList(AssignmentCategory.values()));
		assignmentCategories.remove(AssignmentCategory.OTHER);

		// Variablen für Ort
		boolean containsMTB = false;
		boolean containsLAT = false;
		boolean containsLON = false;
		boolean containsEPSG = false;
		boolean containsWKT = false;

		for (ColumnAssignment assignment : assingments) {

			// an unassigned column counts for no category
			if (assignment.getColumn() == null) {
				continue;
			}
			switch (assignment.getColumn()) {
			case GERMAN_SL_ID:
			case TAXON_NAME:
				assignmentCategories.remove(AssignmentCategory.TAXA);
				break;
			case DATE:
				assignmentCategories.remove(AssignmentCategory.DATE);
				break;
			case LAT:
				containsLAT = true;
				break;
			case LON:
				containsLON = true;
				break;
			case EPSG:
				containsEPSG = true;
				break;
			case WKT:
				containsWKT = true;
				break;
			case MTB:
				containsMTB = true;
				break;
			default:
				break;
			}
		}

		// PLACE is met by MTB, by LAT, LON and EPSG together, or by EPSG with WKT; LAT and LON
		// without EPSG are not enough.
		if (containsMTB) {
			assignmentCategories.remove(AssignmentCategory.PLACE);
		} else if (containsLAT && containsLON && containsEPSG) {
			assignmentCategories.remove(AssignmentCategory.PLACE);
		} else if (containsEPSG && containsWKT) {
			assignmentCategories.remove(AssignmentCategory.PLACE);
		}

		return assignmentCategories;
	}

	@Override
	public boolean isValidColumnAssignment(List<ColumnAssignment> columnAssignments) {
		// The && stops at the first failing group, so only that group's messages reach the user;
		// taxa are checked first, then date, then place.
		return //
		isValidTaxonAssignment(columnAssignments) //
				&& isValidDateAssignment(columnAssignments) //
				&& isValidPlaceAssignment(columnAssignments);
	}

	protected boolean isValidDateAssignment(List<ColumnAssignment> columnAssignments) {

		boolean validDate = true;

		List<ColumnAssignment> dateAssignments = ColumnAssignmentUtil.filter(columnAssignments,
				AssignmentCategory.DATE);

		if (dateAssignments.isEmpty()) {

			error("FloraImport.error.noDate");
			return false;
		}

		// Year columns are only accepted as exactly the pair FROM_YEAR and TO_YEAR, with no other
		// DATE-category column.
		if ((ColumnAssignmentUtil.contains(dateAssignments, Column.TO_YEAR)
				|| ColumnAssignmentUtil.contains(dateAssignments, Column.FROM_YEAR))
				&& !isValdinDateFromToYearAssignment(dateAssignments)) {
			return false;
		}

		return validDate;
	}

	/**
	 * Examples: DATE with TO_YEAR (size 2) reports noFromYear; FROM_YEAR alone reports noToYear;
	 * three DATE-category columns report dateTooMany even when both years are among them.
	 */
	private boolean isValdinDateFromToYearAssignment(List<ColumnAssignment> dateAssignments) {
		if (dateAssignments.size() == 2 //
				&& ColumnAssignmentUtil.contains(dateAssignments, Column.TO_YEAR) //
				&& ColumnAssignmentUtil.contains(dateAssignments, Column.FROM_YEAR)) {

			return true;
		}

		if (dateAssignments.size() > 2) {
			error("FloraImport.error.dateTooMany");
			return false;
		}

		if (!ColumnAssignmentUtil.contains(dateAssignments, Column.TO_YEAR)) {
			error("FloraImport.error.noToYear");
		}

		if (!ColumnAssignmentUtil.contains(dateAssignments, Column.FROM_YEAR)) {
			error("FloraImport.error.noFromYear");
		}

		return false;
	}

	protected boolean isValidTaxonAssignment(List<ColumnAssignment> columnAssignments) {

		boolean validTaxon = true;

		// Either taxon key column alone is enough.
		if (!ColumnAssignmentUtil.contains(columnAssignments, Column.GERMAN_SL_ID)
				&& !ColumnAssignmentUtil.contains(columnAssignments, Column.TAXON_NAME)) {
			error("FloraImport.error.noTax");
			validTaxon = false;
		}

		return validTaxon;
	}

	/**
	 * A place column other than LOCATION_REF is needed. LON and LAT must be assigned together. With
	 * LON, at most two place columns are allowed. WKT or MTB must be the only place column. Only the
	 * first broken rule is reported.
	 */
	private boolean isValidPlaceAssignment(List<ColumnAssignment> columnAssignments) {
		// Keeps every PLACE-category column in order, duplicates included, so they count toward
		// the size limits below.
		List<Column> assignetPlaceColumns = columnAssignments.stream()
				.filter(new FilterAssignmetByCategory(AssignmentCategory.PLACE)) //
				.map(ColumnAssignment::getColumn) //
				.collect(Collectors.toList());

		// A location reference alone gives no position: the positions are read from MTB, WKT or
		// LAT and LON.
		if (assignetPlaceColumns.stream().allMatch(column -> column == Column.LOCATION_REF)) {

			// allMatch is also true for an empty list, so assigning no place column at all ends up
			// here.
			error("FloraImport.error.noPlace");

			return false;
		}

		if (((assignetPlaceColumns.contains(Column.LON) && //
				!assignetPlaceColumns.contains(Column.LAT)) //
				|| //
				(!assignetPlaceColumns.contains(Column.LON) && //
						assignetPlaceColumns.contains(Column.LAT)))) {

			error("FloraImport.error.missingLonLat");

			return false;
		}

		// Example: LON, LAT and MTB are three place columns and fail here, before the MTB rule is
		// reached.
		if (assignetPlaceColumns.contains(Column.LON) && assignetPlaceColumns.size() > 2) {

			error("FloraImport.error.tooMuchPlaces");

			return false;
		}

		if (assignetPlaceColumns.contains(Column.WKT) && assignetPlaceColumns.size() > 1) {

			error("FloraImport.error.tooMuchPlaces");

			return false;
		}

		if (assignetPlaceColumns.contains(Column.MTB) && assignetPlaceColumns.size() > 1) {

			error("FloraImport.error.tooMuchPlaces");

			return false;
		}

		return true;
	}

	public void setView(FloraimportView view) {
		this.view = view;
	}

	/**
	 * Replaces the dao that onFileUploaded would otherwise create; the step hooks then use this
	 * one.
	 */
	protected void setExcelDao(ExcelDao excelDao) {
		this.excelDao = excelDao;
	}

}
