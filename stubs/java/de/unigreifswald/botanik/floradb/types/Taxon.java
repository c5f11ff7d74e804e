/*
 * Stand-in for the floradb backend (not available): a taxon name of the taxon list. Names with the
 * same meaning id are synonyms; the preferred name is the accepted one of them. A taxon may name
 * the meaning id of its parent taxon (0 = none) and its group (e.g. "Amphibien"), whose first letter
 * names the folder of its distribution maps.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.Objects;

public class Taxon implements Serializable {

	private final int taxonMeaningId;
	private final String name;
	private final String authority;
	private final String preferedName;
	private final int parentMeaningId;
	private String group;

	public Taxon(int taxonMeaningId, String name) {
		this(taxonMeaningId, name, null, name, 0);
	}

	public Taxon(int taxonMeaningId, String name, String authority, String preferedName, int parentMeaningId) {
		this.taxonMeaningId = taxonMeaningId;
		this.name = name;
		this.authority = authority;
		this.preferedName = preferedName;
		this.parentMeaningId = parentMeaningId;
	}

	public Taxon(int taxonMeaningId, String name, String authority, String preferedName, int parentMeaningId,
			String group) {
		this(taxonMeaningId, name, authority, preferedName, parentMeaningId);
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public int getTaxonMeaningId() {
		return taxonMeaningId;
	}

	public String getAuthority() {
		return authority;
	}

	public String getPreferedName() {
		return preferedName;
	}

	public boolean isPreferedTaxon() {
		return name.equals(preferedName);
	}

	public int getParentMeaningId() {
		return parentMeaningId;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * The name's key in an outside taxon list; the stand-in's list has no such keys.
	 */
	public String getExternalKey() {
		return null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Taxon && ((Taxon) other).taxonMeaningId == taxonMeaningId
				&& ((Taxon) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taxonMeaningId, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
