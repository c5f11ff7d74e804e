/*
 * Stand-in for the floradb backend (not available): plots as a relevé table - one column per
 * plot, first the rows of the plots' head data, then one row per taxon with its cover code in
 * each plot ("x" where it was found without one).
 */
package de.unigreifswald.botanik.floradb.export;

import de.unigreifswald.botanik.floradb.formatter.TaxonFormatter;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class SampleMatrix {

	private SampleMatrix() {
	}

	public static List<List<String>> rows(List<Sample> samples) {
		List<List<String>> rows = new ArrayList<>();
		rows.add(row("Aufnahme", samples, s -> String.valueOf(Objects.requireNonNullElse(s.getReleveNumber(), s.getId()))));
		rows.add(row("UUID", samples, s -> String.valueOf(s.getUuid())));
		rows.add(row("Projekt", samples, s -> s.getSurvey().getTitle()));
		rows.add(row("Datum", samples, s -> String.valueOf(s.getDate())));
		Map<String, String[]> taxa = new TreeMap<>();
		for (int i = 0; i < samples.size(); i++) {
			for (Occurrence occurrence : samples.get(i).getOccurrences()) {
				String[] covers = taxa.computeIfAbsent(TaxonFormatter.format(occurrence.getTaxon()), name -> new String[samples.size()]);
				covers[i] = occurrence.getCoverage() == null ? "x" : occurrence.getCoverage().getCode();
			}
		}
		taxa.forEach((name, covers) -> {
			List<String> row = new ArrayList<>(List.of(name));
			for (String cover : covers) {
				row.add(Objects.toString(cover, ""));
			}
			rows.add(row);
		});
		return rows;
	}

	private static List<String> row(String caption, List<Sample> samples, java.util.function.Function<Sample, String> value) {
		List<String> row = new ArrayList<>(List.of(caption));
		samples.forEach(s -> row.add(value.apply(s)));
		return row;
	}
}
