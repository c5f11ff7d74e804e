/*
 * Accepts a PNG or JPEG upload as a byte array and previews it as a 100-pixel-high image. Bytes
 * that Java's image reader can't decode clear the field value instead of being shown.
 */
package org.torvovan.components;

import com.vaadin.server.StreamResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.vaadin.easyuploads.UploadField;

public class ImageUploadField extends UploadField {

	private static final Logger LOGGER = Logger.getLogger(ImageUploadField.class);

	public ImageUploadField() {
		setAcceptFilter("image/png, image/jpeg");
		setFieldType(FieldType.BYTE_ARRAY);
	}

	@Override
	protected Component createDisplayComponent() {
		Image image = new Image();
		image.setHeight("100px");
		return image;
	}

	@Override
	protected void updateDisplayComponent() {
		try {
			Image image = (Image) display;

			// ImageIO.read returns null when no reader recognizes the bytes and throws IOException
			// on read errors; both paths clear the value.
			if (ImageIO.read(new ByteArrayInputStream((byte[]) getValue())) != null) {

				// A timestamp prefix down to the millisecond gives each upload a distinct resource
				// name, and cache time zero keeps the browser from caching it.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String filename = df.format(new Date()) + this.getLastFileName();
				StreamResource resource = new StreamResource(new ImageSource((byte[]) getValue()), filename);
				resource.setCacheTime(0);
				image.setSource(resource);
			} else {
				image.setSource(null);
				LOGGER.warn("Is not an image!");
				setValue(null);
			}

			image.markAsDirty();
			if (display.getParent() == null) {
				getRootLayout().addComponent(display);
			}

		} catch (IOException e) {
			LOGGER.warn("Is not an image!");
			setValue(null);
		}

	}
}
