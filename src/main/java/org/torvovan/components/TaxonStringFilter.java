/*
 * Filters container items by comparing the text of one property with the typed search string.
 * passesFilter lower-cases both sides when asked and splits the search into words. A single word
 * is tested against the whole name; several words are slid along the name's words through
 * startsOfWords. equals and hashCode cover all four settings, so two filters with the same
 * settings compare equal.
 */
package org.torvovan.components;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;

import java.util.Objects;

/**
 * Matches a typed text against a taxon name: a single word anywhere in the name (at its start when
 * only prefixes match), several words as the starts of consecutive words of the name, so "bomb
 * bomb" finds "Bombina bombina".
 */
public class TaxonStringFilter implements Container.Filter {

	private final Object propertyId;
	private final String filterString;
	private final boolean ignoreCase;
	private final boolean onlyMatchPrefix;

	public TaxonStringFilter(Object propertyId, String filterString, boolean ignoreCase, boolean onlyMatchPrefix) {
		this.propertyId = propertyId;
		this.filterString = filterString;
		this.ignoreCase = ignoreCase;
		this.onlyMatchPrefix = onlyMatchPrefix;
	}

	@Override
	public boolean passesFilter(Object itemId, Item item) {
		Property<?> property = item.getItemProperty(propertyId);
		// Items that lack the property, or whose value is null, never match.
		if (property == null || property.getValue() == null) {
			return false;
		}
		String name = normalize(property.getValue().toString());
		// Search text that is blank after trimming splits into one empty word. startsWith and
		// contains are true for that word, so every name that is not null passes.
		String[] typed = normalize(filterString).trim().split("\\s+");
		if (typed.length == 1) {
			return onlyMatchPrefix ? name.startsWith(typed[0]) : name.contains(typed[0]);
		}
		String[] words = name.split("\\s+");
		// With onlyMatchPrefix the loop runs only for start 0, so the typed words must begin the
		// name. Otherwise each window of typed.length consecutive words is tried. For example,
		// "bomb bomb" against a lower-cased "bombina bombina" passes at start 0. A name with fewer
		// words than were typed never matches.
		for (int start = 0; start + typed.length <= words.length && (start == 0 || !onlyMatchPrefix); start++) {
			if (startsOfWords(words, start, typed)) {
				return true;
			}
		}
		return false;
	}

	private static boolean startsOfWords(String[] words, int start, String[] typed) {
		for (int i = 0; i < typed.length; i++) {
			if (!words[start + i].startsWith(typed[i])) {
				return false;
			}
		}
		return true;
	}

	private String normalize(String text) {
		return ignoreCase ? text.toLowerCase() : text;
	}

	@Override
	public boolean appliesToProperty(Object propertyId) {
		return Objects.equals(this.propertyId, propertyId);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof TaxonStringFilter)) {
			return false;
		}
		TaxonStringFilter filter = (TaxonStringFilter) other;
		return Objects.equals(propertyId, filter.propertyId) && Objects.equals(filterString, filter.filterString)
				&& ignoreCase == filter.ignoreCase && onlyMatchPrefix == filter.onlyMatchPrefix;
	}

	@Override
	public int hashCode() {
		return Objects.hash(propertyId, filterString, ignoreCase, onlyMatchPrefix);
	}
}
