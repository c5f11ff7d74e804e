/*
 * Before each test, stores through the facade the three plots that the search tests identify by
 * year. Each plot gets a survey, a vague date, a precision, an EPSG 4326 position, the first
 * person the facade lists as recorder and determiner, and one wild, complete occurrence per taxon.
 */
package org.torvovan.vaadincomponents.plotsearch;

import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.time.LocalDate;

import org.junit.Before;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaadincomponents.sample.PlotTestSupport;
import org.torvovan.vaguedate.VagueDate;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * Three known plots: 1995 in the restricted survey 3 (below survey 2) with oak and beech, 2005 (a
 * year) in survey 2 with oak, 2015 in survey 2 with beech and pine.
 */
public abstract class SearchTestSupport extends PlotTestSupport {

	/**
	 * A lon/lat rectangle from 13.3 to 13.5 and 54.0 to 54.2, holding only the 1995 plot at
	 * 13.40/54.10.
	 */
	protected static final String AREA_OF_1995 = "POLYGON((13.3 54.0, 13.5 54.0, 13.5 54.2, 13.3 54.2, 13.3 54.0))";

	@Before
	public void storePlots() {
		plot(3, LocalDate.of(1995, 6, 14), VagueDate.Type.DAY, 13.40, 54.10, 10, "Quercus robur", "Fagus sylvatica");
		// A YEAR date covers all of 2005, so a rule "after 1 June 2005" does not select this plot.
		plot(2, LocalDate.of(2005, 1, 1), VagueDate.Type.YEAR, 13.80, 54.00, 50, "Quercus robur");
		plot(2, LocalDate.of(2015, 7, 20), VagueDate.Type.DAY, 12.50, 53.50, 5, "Fagus sylvatica", "Pinus sylvestris");
	}

	protected void plot(int surveyId, LocalDate date, VagueDate.Type type, double lon, double lat, int precision, String... taxa) {
		Sample sample = new Sample();
		sample.setSurvey(facade().loadSurvey(surveyId, DataShareOption.NONE));
		sample.setDate(VagueDateFactory.create(date, type));
		sample.setPrecision(precision);
		// Longitude comes before latitude, in EPSG 4326.
		sample.setPosition(bean(PositionFactory.class).create(lon, lat, 4326));
		sample.setRecorder(facade().findAllPersons().get(0));
		for (String name : taxa) {
			Occurrence occurrence = new Occurrence();
			occurrence.setTaxon(taxon(name));
			occurrence.setDeterminer(sample.getRecorder());
			occurrence.setStatus(Occurrence.Status.WILD);
			occurrence.setRecordStatus(Occurrence.RecordStatus.COMPLETE);
			sample.getOccurrences().add(occurrence);
		}
		// Saves the plot and its occurrences together in one saveOrUpdate call.
		facade().saveOrUpdate(sample, context());
	}
}
