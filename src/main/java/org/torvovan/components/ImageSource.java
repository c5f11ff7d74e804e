package org.torvovan.components;

import com.vaadin.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Serves an image held in memory as a stream source.
 */
public class ImageSource implements StreamResource.StreamSource {

	private byte[] buffer;

	public ImageSource(byte[] image) {
		buffer = image;
	}

	@Override
	public InputStream getStream() {
		// A new stream is returned on each call, so the resource can be read repeatedly. The array
		// is shared, not copied.
		return new ByteArrayInputStream(buffer);
	}
}
