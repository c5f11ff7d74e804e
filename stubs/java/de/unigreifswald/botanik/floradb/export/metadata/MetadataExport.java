/*
 * Stand-in for the floradb backend's metadata export (not available): a survey's metadata as a
 * CSV file (UTF-8, ';'-separated, quoted), a header line and a line of values.
 */
package de.unigreifswald.botanik.floradb.export.metadata;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;

public class MetadataExport {

	private static final String[] HEADER = { "id", "title", "parent", "owner", "deputyCustodians", "availability", "publication",
			"description", "plots", "occurrences", "taxa", "earliestPlot", "latestPlot" };

	public void export(FloradbFacade facade, FloraDbContext context, SurveyHeader surveyHeader, OutputStream out) {
		Survey survey = facade.loadSurvey(surveyHeader.getId(), DataShareOption.NONE);
		SurveyHeader parent = facade.loadSurveyHeader(survey.getParentId(), DataShareOption.NONE);
		SurveyStatistic statistic = facade.loadSurveyStatistic(survey.getId());
		Object[] values = { survey.getId(), survey.getTitle(), parent == null ? null : parent.getTitle(),
				survey.getOwner() == null ? null : PersonFormatter.format(survey.getOwner()), PersonFormatter.format(survey.getDeputyCustodians()),
				survey.getAvailability(), survey.getPublication().toPresentationString(), survey.getDescription(), statistic.getSampleCount(),
				statistic.getOccurrenceCount(), statistic.getDistinctTaxa(), statistic.getEarliestSample(), statistic.getLatestSample() };
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		writer.print(line(HEADER));
		writer.print(line(values));
		writer.flush();
	}

	private static String line(Object[] values) {
		return Arrays.stream(values).map(v -> '"' + Objects.toString(v, "").replace("\"", "\"\"") + '"').collect(Collectors.joining(";"))
				+ "\r\n";
	}
}
