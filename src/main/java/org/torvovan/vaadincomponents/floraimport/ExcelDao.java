/*
 * Turns the first sheet of a workbook into flora database samples, each carrying occurrences,
 * using column assignments that link each Column to a header caption. Before import it reports the
 * rows whose persons, taxa, dates or positions cannot be resolved; persons and taxa are looked up
 * through the facade. The column assignments, name format, facade, fallback EPSG, default values
 * and survey have to be set before these calls. Positions for all rows are computed once and
 * cached, and setColumnAssingments and setEpsg clear that cache.
 */
package org.torvovan.vaadincomponents.floraimport;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.commons.datetime.DateTimeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.indiciaConnector.transform.IndiciaTransformException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.position.PositionFactory;
import org.torvovan.position.PositionFactoryImpl;
import org.torvovan.vaguedate.VagueDate;
import org.torvovan.vaguedate.VagueDateFactory;

public class ExcelDao {
    /**
     * Callback that forEachRow gives each defined data row; the lambdas in this class use it to
     * fill maps keyed by row number.
     */
    @FunctionalInterface
    static interface RowAction {
    	void handleRow(Row row);
    }
	private final static Logger LOGGER = LoggerFactory.getLogger(ExcelDao.class);

	/**
	 * Only sheet 0 is used, and its row 0 holds the captions that getColumnIndex matches.
	 */
	private final Workbook workbook;
	/**
	 * Starts empty, so until it is set every column lookup gives -1 and getPositions throws.
	 */
	private List<ColumnAssignment> columnAssignments = new ArrayList<>();
	private NameFormat nameFormat;

	private FloradbFacade facade;

	/**
	 * Maps exact cell text to a chosen person and is checked before any facade lookup, so a
	 * replacement wins over a match the facade would find.
	 */
	private Map<String, Person> personReplacements = new HashMap<>();

	/**
	 * Fallback coordinate system for rows whose EPSG cell is missing or empty; it is 0 until set.
	 */
	private int epsg;

	private PositionFactory positionFacotry = new PositionFactoryImpl();

	/**
	 * Null means not yet computed; filled by getPositions and reset by setColumnAssingments and
	 * setEpsg.
	 */
	private Map<Integer, Position> cachedPositions = null;

	/**
	 * A DATE, RECORDER or DETERMINER entry overrides the sheet for every row; DATE must hold a
	 * Date and the person columns a Person, or the casts in toDate and the person methods fail.
	 */
	private Map<Column, Object> defaultValues = new EnumMap<>(Column.class);

	private Survey survey;
	
	public ExcelDao(Workbook workbook) {
		this.workbook = workbook;
	}

	public ExcelDao(String fileName) {
		// Read and format errors are rethrown as FloradbException with UNKNOWN. The workbook is read
		// whole, so the file is closed again.
		try (InputStream in = new FileInputStream(fileName)) {
			workbook = WorkbookFactory.create(in);
		} catch (InvalidFormatException | IOException e) {
			throw new FloradbException(FloradbError.UNKNOWN, "Failure reading file: " + fileName, e);
		}
	}

	/**
	 * Same as the constructor taking a file name.
	 */
	public ExcelDao(File file) {
		try (InputStream in = new FileInputStream(file)) {
			workbook = WorkbookFactory.create(in);
		} catch (InvalidFormatException | IOException e) {
			throw new FloradbException(FloradbError.UNKNOWN, "Failure reading file: " + file, e);
		}
	}
	
	/**
	 * Reads only the first sheet and starts at index 1, so row 0 must be the header. getLastRowNum
	 * is zero-based, hence the inclusive bound. POI returns null for undefined rows, which are
	 * skipped.
	 */
	protected void forEachRow(RowAction action) {
        Sheet sheet = workbook.getSheetAt(0);
        final int lastRow = sheet.getLastRowNum();
        for (int rowNum = 1; rowNum <= lastRow; rowNum++) {//1 skips header
            Row row = sheet.getRow(rowNum);
            if (row != null) {
                action.handleRow(row);
            }
        }
	}

	/**
	 * @param columnAssignments a new list of column assignment
	 */
	public void setColumnAssingments(List<ColumnAssignment> columnAssignments) {
		// The cached positions depend on which columns are assigned, so they are dropped.
		cachedPositions = null;
		this.columnAssignments = columnAssignments;
	}

	public void setNameFormat(NameFormat nameFormat) {
		this.nameFormat = nameFormat;
	}

	public void setFloradbFacade(FloradbFacade facade) {
		this.facade = facade;
	}

	/**
	 * 
	 * @param column
	 * @return The key is the row number. The value is the unformated name
	 */
	public Map<Integer, String> getNotMatchedPerson(Column column) {
		int columnIndex = getColumnIndex(column);
		Map<Integer, String> notMatchedPersons = new TreeMap<>();
        Sheet sheet = workbook.getSheetAt(0);
		final int lastRow = sheet.getLastRowNum();
		for (int rowNum = 1; rowNum <= lastRow; rowNum++) {//1 skips header
		    final Row row = sheet.getRow(rowNum);
		    if(row!=null) {
		    	final Cell cell = row.getCell(columnIndex);
		    	String unformatedName;
		    	if(cell!=null) {
		    		unformatedName = cell.getStringCellValue();
		    		if(getPerson(cell)==null) {
		    			notMatchedPersons.put(rowNum, unformatedName);
			    	}
		    	} else {
		    		notMatchedPersons.put(rowNum, "");
		    	}
		    }
		}
		return notMatchedPersons;
	}

	/**
	 * Only string cells are resolved; null and other cell types give null. A replacement is used
	 * first, else the text is split by nameFormat and searched by first and last name, and with
	 * several hits the first one is taken and a warning is logged.
	 */
	protected Person getPerson(Cell cell) {
		Person person = null;

		if(cell != null && cell.getCellType()==Cell.CELL_TYPE_STRING) {
			String unformatedName = cell.getStringCellValue();
	    	// A name that is mapped to null also returns null here, without a facade lookup.
	    	if(personReplacements.containsKey(unformatedName)==true) {
	    		return personReplacements.get(unformatedName);
	    	}

	    	String firstName = NameSplitter.getFirstName(unformatedName, nameFormat);
	    	String lastName = NameSplitter.getLastName(unformatedName, nameFormat);

			List<Person> persons = facade.findPerson(firstName, lastName, null, null);
			if(persons.isEmpty()==false) {
				if(persons.size() !=1) {
					LOGGER.warn("More than one person found for firstname = \"{}\" and lastName = \"{}\"", firstName, lastName);
				}
				return persons.get(0);
			}
		}

		return person;
	}

	/**
	 * Returns -1 when the column is unassigned or its caption is not found in the header, else the
	 * sheet's index of the column. The captions are read again on every call.
	 */
	protected int getColumnIndex(Column column) {
		// Only the first assignment for the column counts.
		Optional<ColumnAssignment> columnOptional = columnAssignments.stream()
				.filter(columnAssignment -> columnAssignment.getColumn()==column)
				.findFirst();

		if(columnOptional.isPresent()) {
			return getColumnIndex(columnOptional.get().getColumnName());
		}

		return -1;
	}
	
	protected int getColumnIndex(String columnName) {
		List<String> columnNames = SpreadSheetHelper.extractCaptions(workbook);
		// The captions start at the header's first cell, so their index is relative to it.
		int index = columnNames.indexOf(columnName);
		// Example: if the header's first cell is at sheet index 2 and the caption is at list index
		// 1, the column is at sheet index 3.
		return index < 0 ? index : index + workbook.getSheetAt(0).getRow(0).getFirstCellNum();
	}

	public void setPersonReplacements(Map<String, Person> personReplacements) {
		this.personReplacements = personReplacements;
	}

	/**
	 * Looks up each row's taxon by external key and by the first hit of a name search, and records
	 * at most one failure per row, keyed by POI's zero-based row number. When neither column is
	 * assigned the map stays empty.
	 */
	public Map<Integer, TaxaMatchFailureTuple> getTaxaMatchFailures(){
		final Map<Integer, TaxaMatchFailureTuple> taxaMatchFailures = new HashMap<>();
		final boolean numberColumnAssigned = isColumnAssigned(Column.GERMAN_SL_ID);
		final boolean taxonNameColumnAssigned = isColumnAssigned(Column.TAXON_NAME);
		final int numberColumnIndex;
		if(numberColumnAssigned){
			numberColumnIndex = getColumnIndex(Column.GERMAN_SL_ID);
		} else {
			numberColumnIndex = -1;
		}
		final int taxonNameColumnIndex;
		if(taxonNameColumnAssigned){
			taxonNameColumnIndex = getColumnIndex(Column.TAXON_NAME);
		} else {
			taxonNameColumnIndex = -1;
		}
		forEachRow(row -> {
			Taxon taxonByNumber = null;
			Taxon taxonByName = null;
			String name = null;
			String externalKey = null;
			if(numberColumnAssigned){
				externalKey = getString(row.getCell(numberColumnIndex));
				// A blank or missing key is still passed to the facade.
				taxonByNumber = facade.loadByExternalKey(externalKey, 0);
			}
			if(taxonNameColumnAssigned){
				name = getString(row.getCell(taxonNameColumnIndex)); 
				// Blank names skip the search, so they count as not found.
				if (!StringUtils.isBlank(name)) {
					List<Taxon> taxa = facade.findTaxa(new TaxaFilter(name), 0, 1);
					if (!taxa.isEmpty()) {
						taxonByName = taxa.get(0);
					}
				}
			}
			// Each put replaces the one before, so a missing number wins over a missing name, and
			// a mismatch is only checked when both were found.
			if(taxonNameColumnAssigned && numberColumnAssigned){// Check if Taxon_Number and name fit together
				if(taxonByName==null){
					taxaMatchFailures.put(row.getRowNum(), new TaxaMatchFailureTuple(TaxaMatchFailure.NAME_NOT_FOUND, name));
				}
				if(taxonByNumber==null){
					taxaMatchFailures.put(row.getRowNum(), new TaxaMatchFailureTuple(TaxaMatchFailure.NUMBER_NOT_FOUND, externalKey));
				}
				if(taxonByName!=null && taxonByNumber!=null && !taxonByName.equals(taxonByNumber)){
					// The value joins both taxa with "#".
					taxaMatchFailures.put(row.getRowNum(), new TaxaMatchFailureTuple(TaxaMatchFailure.NUMBER_AND_TAXA_DO_NOT_MATCH, taxonByNumber+"#"+taxonByName));
				}
			} else if(taxonNameColumnAssigned){
					if(taxonByName==null){
						taxaMatchFailures.put(row.getRowNum(), new TaxaMatchFailureTuple(TaxaMatchFailure.NAME_NOT_FOUND, name));
					}
			} else if(numberColumnAssigned){
				if(taxonByNumber==null){
					taxaMatchFailures.put(row.getRowNum(), new TaxaMatchFailureTuple(TaxaMatchFailure.NUMBER_NOT_FOUND, externalKey));
				}
			}
		});
		return taxaMatchFailures;
	}

	/**
	 * Numeric cells are read directly and string cells are parsed with Double.valueOf, which
	 * throws NumberFormatException, an IllegalArgumentException, for text that is not a number;
	 * this is why getPoints and getDateFailures catch that type. Blank, formula and boolean cells
	 * give null.
	 */
	private Double getDouble(Cell cell) {
		if(cell==null) {
			return null;
		} else if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC){
			return cell.getNumericCellValue();
		} else if(cell.getCellType()==Cell.CELL_TYPE_STRING) {
			return Double.valueOf(cell.getStringCellValue());
		}
		return null;
	}

	private Integer getInteger(Cell cell) {
		// Rounds half up before truncating to int, so 25832.0 gives 25832 and 2.5 gives 3; a cell
		// without a number gives null.
		final Double value = getDouble(cell);
		return value == null ? null : (int)(Math.round(value));
	}

	/**
	 * A numeric value is formatted with the pattern "#", with no grouping and no fraction, so
	 * 1945.0 gives "1945". Cell types other than string and numeric give an empty string, not
	 * null.
	 */
	private String getString(Cell cell){
		if(cell==null) {
			return null;
		} else if(cell.getCellType()==Cell.CELL_TYPE_STRING){
			return cell.getStringCellValue();
		} else if(cell.getCellType()==Cell.CELL_TYPE_NUMERIC){
			final double value = cell.getNumericCellValue();
			final DecimalFormat df = new DecimalFormat("#");
			return df.format(value);
		}
		return "";
	}

	private boolean isColumnAssigned(Column column) {
		return columnAssignments.stream().filter(columnAssignment -> columnAssignment.getColumn()==column).findFirst().isPresent();
	}

	/**
	 * The order of checks sets the priority: MTB, then WKT, then LAT and LON together. If MTB and
	 * WKT are both assigned, the result is MTB; with no position columns it throws, so
	 * getPositions fails.
	 */
	private Position.PositionType getPositionType(List<ColumnAssignment> columnAssignments) {
		if(ColumnAssignmentUtil.contains(columnAssignments, Column.MTB)) {
			return Position.PositionType.MTB;
		}

		if(ColumnAssignmentUtil.contains(columnAssignments, Column.WKT)) {
			return Position.PositionType.SHAPE;
		}

		if(ColumnAssignmentUtil.contains(columnAssignments, Column.LAT) && ColumnAssignmentUtil.contains(columnAssignments, Column.LON)) {
			return Position.PositionType.POINT;
		}

		throw new IllegalArgumentException("Invalid position selection!");
	}


	/**
	 * Returns the cached map itself, keyed by row number, with null for rows that have no usable
	 * position. It is built on first use, for all rows at once.
	 */
	public Map<Integer, Position> getPositions() {
		if(cachedPositions==null) {
			Position.PositionType positionType = getPositionType(columnAssignments);
			switch (positionType) {
			case MTB:
				cachedPositions = getMTBs();
				break;
			case SHAPE:
				cachedPositions = getShapes();
				break;
			case POINT:
				cachedPositions = getPoints();
				break;
			default:
				throw new IllegalArgumentException("Only SHPE, MTB and POINT are supported.");
			}
		}
		return cachedPositions;
	}

	/**
	 * @param epsg a new epsg 
	 */
	public void setEpsg(int epsg) {
		// Rows without their own EPSG use this value, so positions already built are stale.
		this.cachedPositions=null;
		this.epsg = epsg;
	}

	private Map<Integer, Position> getPoints() {
		// The EPSG column is optional, so -1 means its cell is never read. LON and LAT are present
		// because getPositionType required them.
		final int epsgIndex = getColumnIndex(Column.EPSG);
		final int lonIndex = getColumnIndex(Column.LON);
		final int latIndex = getColumnIndex(Column.LAT);

		final Map<Integer,Position> points = new HashMap<>();
		forEachRow(row -> {
			try {
				final Double lon = getDouble(row.getCell(lonIndex));
				final Double lat = getDouble(row.getCell(latIndex));
				final Integer cellEpsg = epsgIndex>=0 ? getInteger(row.getCell(epsgIndex)) :null;
				// A row without both coordinates has no position; one without an EPSG number takes
				// the default, and a system that cannot be used makes the position fail.
				points.put(row.getRowNum(), lon==null || lat==null ? null : positionFacotry.create(lon, lat, cellEpsg!=null? cellEpsg: epsg));
			} catch(IllegalArgumentException | IndiciaTransformException e) {
				points.put(row.getRowNum(), null);
			}
		});

		return points;
	}

	/**
	 * A missing WKT cell gives null; otherwise the cell's text and the row's or fallback EPSG go
	 * to the position factory, and rows it rejects map to null.
	 */
	private Map<Integer, Position> getShapes() {
		final int epsgIndex = getColumnIndex(Column.EPSG);
		final int wktIndex = getColumnIndex(Column.WKT);

		final Map<Integer, Position> shapes = new HashMap<>();
		forEachRow(row -> {
			try {
				final Cell wktCell = row.getCell(wktIndex);
				final Integer cellEpsg = epsgIndex>=0 ? getInteger(row.getCell(epsgIndex)) :null;
				shapes.put(row.getRowNum(), wktCell==null ? null : positionFacotry.create(getString(wktCell), cellEpsg!=null? cellEpsg: epsg));
			} catch(IllegalArgumentException | IndiciaTransformException e) {
				shapes.put(row.getRowNum(), null);
			}
		});

		return shapes;
	}

	/**
	 * MTB positions take no EPSG. The code is read through getString, so a numeric cell 1945 is
	 * passed as "1945", and rows the factory rejects with IllegalArgumentException map to null.
	 */
	private Map<Integer, Position> getMTBs() {
		final int mtbColumnIndex = getColumnIndex(Column.MTB);

		final Map<Integer, Position> mtbs = new HashMap<>();
		forEachRow(row -> {
			try {
				final Cell mtbCell = row.getCell(mtbColumnIndex);
				mtbs.put(row.getRowNum(), positionFacotry.createFromMTB(getString(mtbCell)));
			} catch(IllegalArgumentException e) {
				mtbs.put(row.getRowNum(), null);
			}
		});

		return mtbs;
	}

	/**
	 * A row fails when toDate gives null or throws IllegalArgumentException; the result holds
	 * zero-based row numbers.
	 */
	public Set<Integer> getDateFailures() {
		final Set<Integer> dateFailures = new HashSet<>();
		forEachRow(row -> {
			try {
				if(toDate(row) == null) {
					LOGGER.debug("Added failure for row "+row.getRowNum());
					dateFailures.add(row.getRowNum());
				}
			} catch(IllegalArgumentException e) {
				// a year cell with text that is not a number
				dateFailures.add(row.getRowNum());
			}
		});
		return dateFailures;
	}

	/**
	 * Only numeric cells are read as dates. A missing cell throws inside the try, and like any
	 * other exception it yields null.
	 */
	private Date getDate(Cell dateCell) {
		Date date = null;
		try {
			if(dateCell.getCellType()==Cell.CELL_TYPE_NUMERIC) {
				date = dateCell.getDateCellValue();
			}
		} catch(Exception e) {}

		return date;
	}

	/**
	 * getLastRowNum is zero-based and row 0 is the header, so a header plus 10 rows gives 10;
	 * undefined rows in between are still counted.
	 */
	public int getLinesToImport() {
        Sheet sheet = workbook.getSheetAt(0);
		return sheet.getLastRowNum();
	}

	/**
	 * With merging, samples are HashMap keys, so rows whose samples are equal share one sample
	 * holding all their occurrences, in HashMap order rather than sheet order. Without merging,
	 * each row becomes its own sample in sheet order.
	 */
	public Collection<Sample> getSamples(boolean mergeSamples) {
		List<Sample> samples = new LinkedList<>();
		if(mergeSamples) {
			final Map<Sample, List<Occurrence>> occurrencesBySample = new HashMap<>();
			forEachRow(row -> {
				final Sample sample = toSample(row);
				final Occurrence occurrence = toOccurrence(row);
				if(occurrencesBySample.containsKey(sample)==false) {
					occurrencesBySample.put(sample, new ArrayList<>());
				}
				occurrencesBySample.get(sample).add(occurrence);
			});
			occurrencesBySample.forEach((sample, occurrences) -> {
				occurrences.forEach(occurrence->occurrence.setSample(sample));
				sample.getOccurrences().addAll(occurrences);
				samples.add(sample);
			});
		} else {
			forEachRow(row -> {
				final Sample sample = toSample(row);
				final Occurrence occurrence = toOccurrence(row);
				occurrence.setSample(sample);
				sample.getOccurrences().add(occurrence);
				samples.add(sample);
			});
		}
		// toSampleUUID leaves the UUID null while samples are grouped, and random UUIDs are set
		// only afterwards, so each merged sample gets exactly one.
		if(ColumnAssignmentUtil.contains(columnAssignments, Column.SAMPLE_UUID)==false) {
			samples.forEach(sample->sample.setUuid(UUID.randomUUID()));
		}
		return samples;
	}

	/**
	 * The taxon and determiner may be null when nothing is found or assigned, and the status is
	 * always COMPLETE.
	 */
	private Occurrence toOccurrence(Row row) {
		final Occurrence occurrence = new Occurrence();
		occurrence.setTaxon(toTaxon(row));
		occurrence.setDeterminer(toDeterimerPerson(row));
		occurrence.setRecordStatus(toRecordStatus(row));
		occurrence.setUuid(toOccurrenceUUID(row));
		return occurrence;
	}

	/**
	 * @param row the row
	 * @return a new generated {@link UUID}, if no {@link Column#OCCURRENCE_UUID} column is assigned - otherwise the value of the cell from the sheet. 
	 */
	protected UUID toOccurrenceUUID(Row row) {
		if(ColumnAssignmentUtil.contains(columnAssignments, Column.OCCURRENCE_UUID)==false) {
			return UUID.randomUUID();
		}

		// Cell text that is not a UUID makes UUID.fromString throw IllegalArgumentException, which
		// getSamples does not catch.
		final Cell uuidCell = row.getCell(getColumnIndex(Column.OCCURRENCE_UUID));
		return UUID.fromString(uuidCell.getStringCellValue());
	}

	private Occurrence.RecordStatus toRecordStatus(Row row) {
		return Occurrence.RecordStatus.COMPLETE;
	}

	/**
	 * The default value wins over the column; with neither, the determiner is null.
	 */
	private Person toDeterimerPerson(Row row) {
		if(defaultValues.containsKey(Column.DETERMINER)) {
			return (Person)defaultValues.get(Column.DETERMINER);
		} else {
			return isColumnAssigned(Column.DETERMINER) ? getPerson(row.getCell(getColumnIndex(Column.DETERMINER))) : null;
		}
	}

	/**
	 * When both columns are assigned, the external key is used and the name is ignored.
	 */
	private Taxon toTaxon(Row row) {
		if(isColumnAssigned(Column.GERMAN_SL_ID)) {
			return toTaxonFromGermanSlId(row.getCell(getColumnIndex(Column.GERMAN_SL_ID)));
		} else {
			return toTaxonFromName(row.getCell(getColumnIndex(Column.TAXON_NAME)));
		}
	}

	private Taxon toTaxonFromName(final Cell cell) {
		// Reads the cell via toString, not getString, and takes the first search hit, just like
		// getTaxaMatchFailures; an empty result gives null.
		List<Taxon> taxa = facade.findTaxa(new TaxaFilter(cell.toString()), 0, 1);
		if (!taxa.isEmpty()) {
			return taxa.get(0);
		}
		return null;
	}

	private Taxon toTaxonFromGermanSlId(final Cell cell) {
		return facade.loadByExternalKey(getString(cell), 0);
	}

	/**
	 * Every sample gets the same survey instance and precision 0; the position comes from the
	 * cached map, and the first call computes positions for the whole sheet.
	 */
	private Sample toSample(Row row) {
		final Sample sample = new Sample();
		sample.setPosition(toPosition(row));
		sample.setDate(toDate(row));
		sample.setRecorder(toRecorderPersons(row));
		sample.setSurvey(survey);
		sample.setPrecision(toPrecision(row));
		sample.setUuid(toSampleUUID(row));
		return sample;
	}

	/**
	 * @param row the row
	 * @return <code>null</code>, if no {@link Column#SAMPLE_UUID} column is assigned - otherwise the value of the cell from the sheet. 
	 */
	protected UUID toSampleUUID(Row row) {
		if(ColumnAssignmentUtil.contains(columnAssignments, Column.SAMPLE_UUID)==false) {
			return null;
		}

		final Cell uuidCell = row.getCell(getColumnIndex(Column.SAMPLE_UUID));
		return UUID.fromString(uuidCell.getStringCellValue());
	}

	private Integer toPrecision(Row row) {
		return 0;
	}

	private Person toRecorderPersons(Row row) {
		if(defaultValues.containsKey(Column.RECORDER)) {
			return (Person)defaultValues.get(Column.RECORDER);
		} else {
			return isColumnAssigned(Column.RECORDER) ? getPerson(row.getCell(getColumnIndex(Column.RECORDER))) : null;
		}
	}

	/**
	 * Order: a DATE default, then a DATE column, then the FROM_YEAR and TO_YEAR columns. The first
	 * two give day-precise dates; years give a range, for example from 1990 to 1995. Year text
	 * such as "1990" is parsed, while "abc" throws NumberFormatException.
	 */
	private VagueDate toDate(Row row) {
		if(defaultValues.containsKey(Column.DATE)) {
			return VagueDateFactory.create(DateTimeHelper.convertDateToLocalDate((Date)defaultValues.get(Column.DATE)), VagueDate.Type.DAY);
		}
		if(ColumnAssignmentUtil.contains(columnAssignments, Column.DATE)) {
			final int dateColum = getColumnIndex(Column.DATE);
			return VagueDateFactory.create(DateTimeHelper.convertDateToLocalDate(getDate(row.getCell(dateColum))), VagueDate.Type.DAY);
		} else {
			final Integer fromYear = getInteger(row.getCell(getColumnIndex(Column.FROM_YEAR)));
			final Integer toYear = getInteger(row.getCell(getColumnIndex(Column.TO_YEAR)));
			// A row without both years has no date, as a row without a date cell.
			return fromYear==null || toYear==null ? null : VagueDateFactory.create(fromYear, toYear);
		}
	}

	private Position toPosition(Row row) {
		// The first call builds positions for every row, and later rows read from the cache.
		final Map<Integer, Position> postions = getPositions();
		return postions.get(row.getRowNum());
	}

	public void setDefaultValues(Map<Column, Object> defaultValues) {
		this.defaultValues = defaultValues;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}

	public Set<String> getNotMatchedPersonNames() {
		Set<String> notMatchedPersonNames = new HashSet<>();
		// Names from all assigned person columns are merged, and the empty string stands for rows
		// missing a person cell.
		for (Column personColumn : Column.PERSON_COLUMNS) {
			if(ColumnAssignmentUtil.contains(columnAssignments, personColumn)) {
				notMatchedPersonNames.addAll(getNotMatchedPerson(personColumn).values());
			}

		}
		return notMatchedPersonNames;
	}

	/**
	 * Candidates are the columns not assigned, without the UUID and ORIGINAL_ID columns and any
	 * column in the PLACE or TAXA category. Each Column appears once in values(), so one remove
	 * per assignment is enough.
	 */
	protected List<Column> getCandidatesForDefaultValues() {
		List<Column> notAssingedColumns = new ArrayList<>();
		notAssingedColumns.addAll(Arrays.asList(Column.values()));
		for (ColumnAssignment columnAssignment : columnAssignments) {
			notAssingedColumns.remove(columnAssignment.getColumn());
		}

		notAssingedColumns.remove(Column.SAMPLE_UUID);
		notAssingedColumns.remove(Column.OCCURRENCE_UUID);
		notAssingedColumns.remove(Column.ORIGINAL_ID);

		return notAssingedColumns.stream()
		.filter(column->column.getCategory()!=AssignmentCategory.PLACE)
		.filter(column->column.getCategory()!=AssignmentCategory.TAXA)
		.collect(Collectors.toList());
	}

	public boolean isSampleUUIDassigned() {
		return columnAssignments.stream().filter(columnAssignment-> Column.SAMPLE_UUID.equals(columnAssignment.getColumn())).findAny().isPresent();
	}

	/**
	 * Returns the list field itself, not a copy.
	 */
	public List<ColumnAssignment> getColumnAssignments() {
		return columnAssignments;
	}

}
