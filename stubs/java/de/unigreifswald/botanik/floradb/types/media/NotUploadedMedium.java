/*
 * Stand-in for the floradb backend (not available): an image the user has chosen but the backend
 * has not stored yet; saving its object stores it and makes it an AttachedImage.
 */
package de.unigreifswald.botanik.floradb.types.media;

public class NotUploadedMedium<T> extends Medium<T> {

	private final byte[] image;
	private final String fileName;

	public NotUploadedMedium(byte[] image, String fileName) {
		this.image = image;
		this.fileName = fileName;
	}

	public byte[] getImage() {
		return image;
	}

	public String getFileName() {
		return fileName;
	}
}
