/*
 * Stand-in for the floradb backend (not available): a medium of an object, with its title.
 */
package de.unigreifswald.botanik.floradb.types.media;

import java.io.Serializable;

public abstract class Medium<T> implements Serializable {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
