/*
 * Stand-in for the floradb backend (not available): a set of distribution maps, e.g. the maps of
 * one federal state; its id is the folder of its maps at the map service.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class MapSet implements Serializable {

	private final String id;
	private final String description;

	public MapSet(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
