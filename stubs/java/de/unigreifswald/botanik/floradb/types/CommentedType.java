/*
 * Stand-in for the floradb backend (not available): a stored object that users can comment on.
 */
package de.unigreifswald.botanik.floradb.types;

import java.util.List;
import java.util.UUID;

public interface CommentedType {

	UUID getUuid();

	List<Comment> getComments();
}
