/*
 * Stand-in for the floradb backend (not available): the head data of a shopping cart - a named
 * collection of plots a user asks for - known by its uuid.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.UUID;

public class ShoppingCartHeader implements Serializable {

	private UUID uuid = UUID.randomUUID();
	private String name;
	private LocalDate creationDate = LocalDate.now();

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LocalDate getCreationDate() {
		return creationDate;
	}
}
