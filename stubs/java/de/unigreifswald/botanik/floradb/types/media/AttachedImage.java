/*
 * Stand-in for the floradb backend (not available): a stored image, reached by its URLs.
 */
package de.unigreifswald.botanik.floradb.types.media;

import java.net.URL;

public class AttachedImage<T> extends Medium<T> {

	private final URL thumbnailURL;
	private final URL highResURL;

	public AttachedImage(URL thumbnailURL, URL highResURL, String title) {
		this.thumbnailURL = thumbnailURL;
		this.highResURL = highResURL;
		setTitle(title);
	}

	public URL getThumbnailURL() {
		return thumbnailURL;
	}

	public URL getHighResURL() {
		return highResURL;
	}
}
