/*
 * Stand-in for the floradb backend (not available): the imports of uploaded plots. It reads relevé
 * tables into surveys, plots and occurrences: UTF-8 text, separated by tabs (if the header row has
 * one) or semicolons, one header row, then one row per relevé and species with source database
 * (the survey), relevé number, date (d.M.yyyy, yyyy-MM-dd, M.yyyy or yyyy), longitude, latitude
 * (EPSG:4326, decimal point or comma), uncertainty in metres, cover scale code, species name and
 * cover code. A row it cannot read makes its survey corrupt; a plot without location or
 * uncertainty, or with a cover code its scale lacks, is set apart; a cover scale code that is no
 * code or name of a scale of the portal becomes an unknown scale. Files of users who may not import, and files handed in
 * as they are, are kept in the upload folder for manual processing; imported spreadsheets are kept
 * in its folder "archiv". An import job stores its
 * new surveys and its plots and has the surveys' statistics recomputed.
 */
package de.unigreifswald.botanik.floradb.model;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.infinitenature.commons.pagination.OffsetRequest;
import org.torvovan.position.PositionFactory;
import org.torvovan.position.PositionFactoryImpl;
import org.torvovan.vaguedate.VagueDate;
import org.torvovan.vaguedate.VagueDateFactory;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbAccessRulesViolationException;
import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.trigger.TriggerManager;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.unigreifswald.botanik.floradb.types.CoverScaleValue;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.LoadSamplesSurvey;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;

public class ImporterModel {

	private static final Logger LOGGER = Logger.getLogger(ImporterModel.class);
	private static final int COLUMNS = 9;

	private final FloradbFacade facade;
	private final CoverageModel coverageModel;
	private final TriggerManager triggerManager;
	private final File uploadDir;
	private final PositionFactory positionFactory = new PositionFactoryImpl();
	private final List<ImportJob> importJobs = new CopyOnWriteArrayList<>();

	public ImporterModel(FloradbFacade facade, CoverageModel coverageModel, TriggerManager triggerManager, File uploadDir) {
		this.facade = facade;
		this.coverageModel = coverageModel;
		this.triggerManager = triggerManager;
		this.uploadDir = uploadDir;
	}

	/**
	 * Reads the relevé table; only approved users and portal admins may import, the files of
	 * others are kept for manual processing and refused.
	 */
	public LoadSamplesResponse loadSamplesFromFile(File file, String fileName, FloraDbContext context) {
		if (!context.isApproved() && !context.isPortalAdmin()) {
			saveUploadFile(file, fileName, context);
			throw new FloradbAccessRulesViolationException(FloradbError.ACCESS_DENIED);
		}
		List<String> lines = readLines(file);
		String separator = lines.isEmpty() || lines.get(0).contains("\t") ? "\t" : ";";
		Map<String, CoverScale> scales = new HashMap<>();
		List<CoverScale> knownScales = coverageModel.findAll();
		knownScales.forEach(scale -> scales.putIfAbsent(scale.getCode(), scale));
		knownScales.forEach(scale -> scales.putIfAbsent(scale.getScaleName(), scale));
		LoadSamplesResponse response = new LoadSamplesResponse();
		Map<String, Sample> releves = new HashMap<>();
		Map<Sample, CoverScale> sampleScales = new IdentityHashMap<>();
		for (int row = 1; row < lines.size(); row++) {
			if (StringUtils.isBlank(lines.get(row))) {
				continue;
			}
			String[] cols = StringUtils.stripAll(lines.get(row).split(separator, -1));
			LoadSamplesSurvey survey = survey(response, cols[0]);
			try {
				if (cols.length != COLUMNS) {
					throw new IllegalArgumentException(COLUMNS + " Spalten erwartet, " + cols.length + " gefunden");
				}
				Sample sample = releves.get(cols[0] + separator + cols[1]);
				if (sample == null) {
					sample = readSample(cols, survey.getSurvey());
					CoverScale scale = scales.get(cols[6]);
					if (scale == null) {
						survey.getSamplesWithoutCoverage().add(sample);
					} else {
						sampleScales.put(sample, scale);
					}
					survey.addSample(sample);
					releves.put(cols[0] + separator + cols[1], sample);
				}
				addOccurrence(response, survey, sample, sampleScales.get(sample), cols);
			} catch (IllegalArgumentException e) {
				response.addError(survey, "Zeile " + (row + 1) + ": " + e.getMessage(), true);
			}
		}
		return response;
	}

	private static List<String> readLines(File file) {
		try {
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static LoadSamplesSurvey survey(LoadSamplesResponse response, String title) {
		LoadSamplesSurvey survey = response.getSurveyByName(title);
		if (survey == null) {
			survey = new LoadSamplesSurvey(new Survey(title, SurveyHeader.Availability.FREE, null, 0, null));
			response.getSurveys().add(survey);
		}
		return survey;
	}

	private Sample readSample(String[] cols, Survey survey) {
		if (!StringUtils.isNumeric(cols[1]) || cols[1].isEmpty()) {
			throw new IllegalArgumentException("Aufnahmenummer \"" + cols[1] + "\" ist keine Zahl");
		}
		if (cols[6].isEmpty() || cols[7].isEmpty()) {
			throw new IllegalArgumentException("Deckungsskala oder Artname fehlt");
		}
		Sample sample = new Sample();
		sample.setSurvey(survey);
		sample.setReleveNumber(Integer.valueOf(cols[1]));
		sample.setDate(date(cols[2]));
		if (!cols[3].isEmpty() || !cols[4].isEmpty()) {
			sample.setPosition(positionFactory.create(number(cols[3]), number(cols[4]), 4326));
		}
		if (!cols[5].isEmpty()) {
			sample.setPrecision((int) Math.round(number(cols[5])));
		}
		return sample;
	}

	private static VagueDate date(String text) {
		try {
			if (text.matches("\\d{4}")) {
				return VagueDateFactory.create(LocalDate.of(Integer.parseInt(text), 1, 1), VagueDate.Type.YEAR);
			} else if (text.matches("\\d{1,2}\\.\\d{4}")) {
				return VagueDateFactory.create(YearMonth.parse(text, DateTimeFormatter.ofPattern("M.uuuu")).atDay(1),
						VagueDate.Type.MONTH_IN_YEAR);
			}
			return VagueDateFactory.create(LocalDate.parse(text,
					DateTimeFormatter.ofPattern(text.contains("-") ? "uuuu-MM-dd" : "d.M.uuuu").withResolverStyle(ResolverStyle.STRICT)),
					VagueDate.Type.DAY);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("Datum \"" + text + "\" ist ungültig", e);
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.replace(',', '.'));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("\"" + text + "\" ist keine Zahl", e);
		}
	}

	/**
	 * The row's species with its cover; a cover the plot's known scale lacks sets the plot apart.
	 */
	private static void addOccurrence(LoadSamplesResponse response, LoadSamplesSurvey survey, Sample sample, CoverScale scale,
			String[] cols) {
		Occurrence occurrence = new Occurrence();
		occurrence.setSample(sample);
		occurrence.setTaxon(new Taxon(0, cols[7]));
		occurrence.setStatus(Occurrence.Status.WILD);
		occurrence.setRecordStatus(Occurrence.RecordStatus.COMPLETE);
		sample.getOccurrences().add(occurrence);
		CoverScaleValue value = scale == null ? null
				: scale.getCoverScaleValues().stream().filter(v -> v.getCode().equals(cols[8])).findFirst().orElse(null);
		if (cols[8].isEmpty() || scale != null && value == null) {
			response.addError(survey, "Aufnahme " + cols[1] + ": " + cols[7] + " hat " + (cols[8].isEmpty() ? "keine Deckung"
					: "die Deckung \"" + cols[8] + "\", die die Skala " + scale.getScaleName() + " nicht kennt")
					+ "; die Aufnahme wird nicht übernommen.", false);
			if (!survey.getSamplesWithoutCoverage().contains(sample)) {
				survey.getSamplesWithoutCoverage().add(sample);
			}
		} else if (scale != null) {
			occurrence.setCoverage(value);
		} else {
			response.waitForScale(occurrence, response.getUnknownCoverScale(cols[6]), cols[8]);
		}
	}

	/**
	 * Keeps the file in the upload folder, named by the time, the user and the file's name.
	 */
	public void saveUploadFile(File file, String fileName, FloraDbContext context) {
		keep(uploadDir, file, fileName, context);
	}

	/**
	 * Keeps the imported file in the archive, the upload folder's folder "archiv".
	 */
	public void saveToArchive(File file, String fileName, FloraDbContext context) {
		keep(new File(uploadDir, "archiv"), file, fileName, context);
	}

	private static void keep(File dir, File file, String fileName, FloraDbContext context) {
		String user = context.getUser() == null ? "anonym" : context.getUser().getPerson().getEmail();
		File target = new File(dir, (System.currentTimeMillis() + "-" + user + "-" + fileName).replaceAll("[^\\w.@-]", "_"));
		try {
			Files.createDirectories(dir.toPath());
			Files.copy(file.toPath(), target.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		LOGGER.info("Datei abgelegt: " + target);
	}

	/**
	 * Imports the plots: their new surveys are stored (owned by the starter if they have no
	 * owner), then each plot; the job's progress follows. A plot the store refuses is left out.
	 */
	public ImportJob createImportJob(Collection<Sample> samples, User starter, String surveyName) {
		ImportJob job = new ImportJob(surveyName, new Date(), starter);
		importJobs.add(job);
		List<Survey> surveys = samples.stream().map(Sample::getSurvey).distinct().collect(Collectors.toList());
		for (Survey survey : surveys) {
			if (survey.getId() == 0) {
				survey.setOwner(survey.getOwner() == null ? starter.getPerson() : survey.getOwner());
				facade.saveOrUpdate(survey);
			}
		}
		int stored = 0;
		for (Sample sample : samples) {
			try {
				facade.saveOrUpdate(sample, null);
			} catch (RuntimeException e) {
				LOGGER.warn("Aufnahme nicht importiert (" + surveyName + "): " + e.getMessage());
			}
			job.setProgress((float) ++stored / samples.size());
		}
		job.setProgress(1f);
		surveys.forEach(triggerManager::update);
		return job;
	}

	/**
	 * The number of the user's jobs; of all jobs for no user.
	 */
	public int countImportJob(User user) {
		return jobsOf(user).size();
	}

	/**
	 * The user's jobs (all for no user), newest first.
	 */
	public List<ImportJob> findAllByUser(User user, OffsetRequest request) {
		List<ImportJob> jobs = jobsOf(user);
		Collections.reverse(jobs);
		return jobs.stream().skip(request.getOffset()).limit(request.getLimit()).collect(Collectors.toList());
	}

	private List<ImportJob> jobsOf(User user) {
		return importJobs.stream().filter(job -> user == null || job.getStarter().getId() == user.getId()).collect(Collectors.toList());
	}
}
