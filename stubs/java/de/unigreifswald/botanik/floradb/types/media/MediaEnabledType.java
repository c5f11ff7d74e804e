/*
 * Stand-in for the floradb backend (not available): an object that has media (images).
 */
package de.unigreifswald.botanik.floradb.types.media;

import java.util.Collection;

public interface MediaEnabledType<T> {

	Collection<Medium<T>> getMedia();
}
