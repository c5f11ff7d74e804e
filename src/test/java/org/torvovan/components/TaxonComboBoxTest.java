/*
 * Tests TaxonComboBox against one stored plot holding two recorded names: the item list each mode
 * and option builds, and what the box's own filter passes for typed text. The anonymous subclass
 * turns toString into a probe. It builds the CONTAINS filter for the text in the field typed and
 * joins every item id that passes, so typing sets that field and then reads the probe.
 */
package org.torvovan.components;

import static org.junit.Assert.assertEquals;

import com.vaadin.data.Container;
import com.vaadin.shared.ui.combobox.FilteringMode;

import de.unigreifswald.botanik.floradb.types.Person;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaadincomponents.sample.PlotTestSupport;

/**
 * The taxon boxes in each mode, without blocked or removed taxa, and what typing finds.
 */
public class TaxonComboBoxTest extends PlotTestSupport {

	private final TaxonComboBox box = new TaxonComboBox() {
		@Override
		public String toString() {
			// The filter is rebuilt on each call, so it always uses the current value of typed.
			Container.Filter filter = buildFilter(typed, FilteringMode.CONTAINS);
			return getItemIds().stream().filter(id -> filter.passesFilter(id, getItem(id))).map(String::valueOf)
					.collect(Collectors.joining(", "));
		}
	};
	private String typed;

	@Before
	public void storePlots() {
		// The two names recorded here are what the USED_NAMES and USED_CONCEPTS modes draw on
		// below.
		storePlot(new Person(99, "Max", "Muster", "max@example.org"), 13.40, 54.10, "Quercus pedunculata", "Triturus cristatus");
		box.setContext(context());
		box.setFloradbFacade(facade());
	}

	private List<String> names() {
		return box.getItemIds().stream().map(String::valueOf).collect(Collectors.toList());
	}

	private String typing(String text) {
		typed = text;
		return box.toString();
	}

	@Test
	public void eachModeListsItsTaxa() {
		// Before any mode is set, the box lists 18 ids.
		assertEquals(18, names().size());
		box.setMode(TaxonComboBox.Mode.AVAILABLE_MAPS);
		assertEquals(List.of("Quercus robur", "Triturus cristatus"), names());
		box.setMode(TaxonComboBox.Mode.USED_NAMES);
		assertEquals(List.of("Quercus pedunculata", "Quercus robur", "Triturus cristatus"), names());
		box.setMode(TaxonComboBox.Mode.USED_CONCEPTS);
		assertEquals(List.of("Quercus robur", "Triturus cristatus"), names());
		// A parent taxon of Quercus narrows ALL to the two Quercus names, which are compared as a
		// set because their order is not asserted. Turning synonyms off afterwards leaves only
		// Quercus robur.
		box.setOptions(TaxonComboBox.Mode.ALL, true, true, false, Set.of(), taxon("Quercus"));
		assertEquals(Set.of("Quercus pedunculata", "Quercus robur"), Set.copyOf(names()));
		box.setAllowSynonyms(false);
		box.setParentTaxon(taxon("Quercus"));
		assertEquals(List.of("Quercus robur"), names());
	}

	@Test
	public void blockedAndRemovedTaxaAreLeftOut() {
		box.setMode(TaxonComboBox.Mode.USED_NAMES);
		// Excluding blocked species drops Triturus cristatus from the three used names.
		box.setExcludeBlockedSpecies(true);
		assertEquals(List.of("Quercus pedunculata", "Quercus robur"), names());
		// Removing the single meaning id of Quercus robur drops both remaining names, so removal
		// works by meaning and not by the name string.
		box.setRemovedMeaningIds(Set.of(taxon("Quercus robur").getTaxonMeaningId()));
		assertEquals(List.of(), names());
	}

	@Test
	public void typedWordsFindTheStartsOfTheNamesWords() {
		assertEquals("Quercus robur", typing("que rob"));
		// Matching ignores case, and two typed words may both match words of the same name.
		assertEquals("Bombina bombina", typing("BOMB BOM"));
		assertEquals("Anemone nemorosa, Anemonoides nemorosa", typing("nemo"));
		// A word typed from inside a name word matches nothing, because each typed word must match
		// the start of a word.
		assertEquals("", typing("ercus robur"));
	}
}
