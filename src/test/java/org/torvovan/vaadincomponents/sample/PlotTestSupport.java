/*
 * Provides helpers for plot-form tests: it reaches the backend facade in the Spring context, looks
 * up taxa by name, finds components such as the coordinate-system box or the plot form, and pulls
 * the stream source out of a download button. It can also store a complete plot with its
 * occurrences directly through the facade, without the UI. form() depends on window(): while any
 * window is open, the form is searched in the last window instead of the screen.
 */
package org.torvovan.vaadincomponents.sample;

import com.vaadin.server.Extension;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Window;

import de.lordarel.portal.UITestSupport;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.List;

import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaadincomponents.map.PositionField;
import org.torvovan.vaadincomponents.sample.view.SampleView;
import org.torvovan.vaguedate.VagueDate;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * Drives the plot form and stores plots as the backend keeps them.
 */
public abstract class PlotTestSupport extends UITestSupport {

	/**
	 * Looks the facade up by bean name on each call, so every helper works against the bean of the
	 * running test context.
	 */
	protected FloradbFacade facade() {
		return applicationContext.getBean("floradbFacadeImpl", FloradbFacade.class);
	}

	/**
	 * Asks for one result only (offset 0, limit 1) and takes the first, so the name must match at
	 * least one stored taxon.
	 */
	protected Taxon taxon(String name) {
		TaxaFilter filter = new TaxaFilter();
		filter.setName(name);
		return facade().findTaxa(filter, 0, 1).get(0);
	}

	/**
	 * Takes the first component inside the position field whose caption is the coordinate-system
	 * label, and casts it to a combo box.
	 */
	protected static ComboBox srefBox(PositionField field) {
		return (ComboBox) find(field, c -> "Koordinatensystem".equals(c.getCaption())).get(0);
	}

	/**
	 * The plot form of the screen or of the open detail window.
	 */
	protected SampleView form() {
		List<?> forms = find(window() == null ? screen() : window(), c -> c instanceof SampleView);
		return (SampleView) forms.get(0);
	}

	/**
	 * reduce keeps the right-hand element, so for windows A, B, C in iteration order it yields C,
	 * the one opened last; with no window open it returns null.
	 */
	protected Window window() {
		return ui.getWindows().isEmpty() ? null : ui.getWindows().stream().reduce((a, b) -> b).get();
	}

	/**
	 * Takes the first OnDemandFileDownloader among the button's extensions and unwraps it down to
	 * its stream source, so a test can read the file without a browser; a button without one fails
	 * the test.
	 */
	protected static OnDemandFileDownloader.OnDemandStreamResource download(AbstractComponent button) {
		for (Extension extension : button.getExtensions()) {
			if (extension instanceof OnDemandFileDownloader) {
				return (OnDemandFileDownloader.OnDemandStreamResource) ((StreamResource) ((OnDemandFileDownloader) extension)
						.getFileDownloadResource()).getStreamSource();
			}
		}
		throw new AssertionError("no download");
	}

	protected static byte[] bytes(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/**
	 * Stores a plot of the recorder at the point (EPSG:4326) with occurrences of the taxa.
	 */
	protected Sample storePlot(Person recorder, double lon, double lat, String... taxa) {
		// Uses survey 2 without data sharing, a date at day precision, precision 10 and a position
		// the factory bean builds from lon/lat.
		Sample sample = new Sample();
		sample.setSurvey(facade().loadSurvey(2, DataShareOption.NONE));
		sample.setDate(VagueDateFactory.create(LocalDate.of(2024, 6, 14), VagueDate.Type.DAY));
		sample.setPrecision(10);
		sample.setPosition(bean(PositionFactory.class).create(lon, lat, 4326));
		sample.setRecorder(recorder);
		// Each name becomes one wild, complete occurrence determined by the recorder; a repeated
		// name gives a repeated occurrence.
		for (String name : taxa) {
			Occurrence occurrence = new Occurrence();
			occurrence.setTaxon(taxon(name));
			occurrence.setDeterminer(recorder);
			occurrence.setStatus(Occurrence.Status.WILD);
			occurrence.setRecordStatus(Occurrence.RecordStatus.COMPLETE);
			sample.getOccurrences().add(occurrence);
		}
		// Saves with the current test context and returns the same instance that was passed to the
		// facade.
		facade().saveOrUpdate(sample, context());
		return sample;
	}
}
