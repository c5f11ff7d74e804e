/*
 * Checks the paging of SampleList and TaxonList with 70 items each. Paging forward moves through
 * the pages, loading a new list puts the label back on page 1, "<" stops at page 1, and ">" stops
 * at the last page. The shared routine finds the page label and the table inside the list and
 * checks both after the steps.
 */
package org.torvovan.vaadincomponents;

import static org.junit.Assert.assertEquals;

import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import de.lordarel.portal.UITestSupport;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Sample;

import java.util.List;
import java.util.UUID;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

/**
 * The paged sample and taxon lists start again on page 1 when they are given a new list, and stop
 * at their last page.
 */
public class ListPagingTest extends UITestSupport {

	private static void pageThroughAndReload(Component list, Runnable reload) {
		click(list, ">");
		click(list, ">");
		// The first Label and the first Table found in the list are taken as the page number and
		// the rows.
		Label page = (Label) find(list, c -> c instanceof Label).get(0);
		Table table = (Table) find(list, c -> c instanceof Table).get(0);
		assertEquals("3", page.getValue());
		// Page 3 starts at row index 40, so each page holds 20 rows, and 70 rows make 4 pages.
		assertEquals(40, table.getCurrentPageFirstItemIndex());
		// The reload replaces the items with another 70, and the label must read 1 again.
		reload.run();
		assertEquals("1", page.getValue());
		click(list, "<");
		assertEquals("1", page.getValue());
		click(list, ">");
		assertEquals("2", page.getValue());
		assertEquals(20, table.getCurrentPageFirstItemIndex());
		// Three clicks from page 2 would reach page 5, but rows 60 to 69 form the last page, 4, so
		// the third click changes nothing.
		for (int i = 0; i < 3; i++) {
			click(list, ">");
		}
		assertEquals("4", page.getValue());
		click(list, "<");
		assertEquals("3", page.getValue());
		// Going back from page 4 again shows rows from index 40, which proves the table moved too
		// and not only the label.
		assertEquals(40, table.getCurrentPageFirstItemIndex());
	}

	private static <T> List<T> many(IntFunction<T> item) {
		return IntStream.range(0, 70).mapToObj(item).collect(Collectors.toList());
	}

	@Test
	public void sampleListPagesFromTheStartAfterAReload() {
		SampleList list = new SampleList();
		// Each sample gets its own random UUID, so the 70 samples differ from each other.
		Runnable load = () -> list.setSamples(many(i -> {
			Sample sample = new Sample();
			sample.setUuid(UUID.randomUUID());
			return sample;
		}));
		load.run();
		pageThroughAndReload(list, load);
	}

	@Test
	public void taxonListPagesFromTheStartAfterAReload() {
		TaxonList list = new TaxonList();
		list.setTaxa(many(i -> "Taxon " + i), context(), bean(FloradbFacade.class));
		pageThroughAndReload(list, () -> list.setTaxa(many(i -> "Art " + i), context(), bean(FloradbFacade.class)));
	}
}
