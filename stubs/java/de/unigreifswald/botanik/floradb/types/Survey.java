/*
 * Stand-in for the floradb backend (not available): a survey (project) of the portal; surveys
 * form a tree by their parent ids.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Survey implements Serializable {

	private final int id;
	private final int parentId;
	private final String title;

	public Survey(int id, int parentId, String title) {
		this.id = id;
		this.parentId = parentId;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}
}
