/*
 * Stand-in for the floradb backend (not available): a user's comment; the backend sets its author
 * and time when it stores it.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.time.LocalDateTime;

public class Comment implements Serializable {

	private final String comment;
	private User createdBy;
	private LocalDateTime creationDate;

	public Comment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(User createdBy) {
		this.createdBy = createdBy;
	}

	public LocalDateTime getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(LocalDateTime creationDate) {
		this.creationDate = creationDate;
	}
}
