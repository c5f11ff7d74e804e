/*
 * Stand-in for the easyuploads add-on's UploadField (not served by Maven Central): a field whose
 * value is the content of the file the user uploads (bytes or UTF-8 text) or the file itself, kept
 * as a temporary file. A file whose type the accept filter does not name is refused; after an
 * upload the display shows it, if wanted.
 */
package org.vaadin.easyuploads;

import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class UploadField extends CustomField<Object> {

	public enum FieldType {
		UTF8_STRING, BYTE_ARRAY, FILE
	}

	protected Component display;
	private final VerticalLayout rootLayout = new VerticalLayout();
	private final Upload upload;
	private FieldType fieldType = FieldType.UTF8_STRING;
	private String acceptFilter;
	private String lastFileName;
	private boolean displayUpload = true;
	private ByteArrayOutputStream received;

	public UploadField() {
		upload = new Upload(null, (fileName, mimeType) -> {
			lastFileName = fileName;
			received = new ByteArrayOutputStream();
			return received;
		});
		upload.setImmediate(true);
		upload.addStartedListener(event -> {
			if (!accepts(event.getMIMEType())) {
				upload.interruptUpload();
			}
		});
		upload.addSucceededListener(event -> {
			setValue(fieldType == FieldType.FILE ? toFile(received.toByteArray())
					: fieldType == FieldType.BYTE_ARRAY ? received.toByteArray() : new String(received.toByteArray(), StandardCharsets.UTF_8));
			if (displayUpload) {
				updateDisplayComponent();
			}
		});
		rootLayout.addComponent(upload);
		display = createDisplayComponent();
	}

	private File toFile(byte[] bytes) {
		try {
			File file = File.createTempFile("upload", "-" + StringUtils.defaultString(lastFileName).replaceAll("[^\\w.]", "_"));
			file.deleteOnExit();
			Files.write(file.toPath(), bytes);
			return file;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private boolean accepts(String mimeType) {
		return acceptFilter == null || Arrays.stream(acceptFilter.split(",")).map(String::trim).anyMatch(type -> type.equals(mimeType));
	}

	@Override
	protected Component initContent() {
		return rootLayout;
	}

	@Override
	public Class<?> getType() {
		return Object.class;
	}

	/**
	 * The accepted MIME types, separated by commas.
	 */
	public void setAcceptFilter(String acceptFilter) {
		this.acceptFilter = acceptFilter;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public void setButtonCaption(String caption) {
		upload.setButtonCaption(caption);
	}

	/**
	 * The stand-in offers no deleting of the uploaded file in any case.
	 */
	public void setFileDeletesAllowed(boolean fileDeletesAllowed) {
	}

	public void setDisplayUpload(boolean displayUpload) {
		this.displayUpload = displayUpload;
	}

	public String getLastFileName() {
		return lastFileName;
	}

	protected Layout getRootLayout() {
		return rootLayout;
	}

	protected Component createDisplayComponent() {
		return new Label();
	}

	protected String getDisplayDetails() {
		return StringUtils.defaultString(lastFileName);
	}

	protected void updateDisplayComponent() {
		((Label) display).setValue(getDisplayDetails());
		if (display.getParent() == null) {
			rootLayout.addComponent(display);
		}
	}
}
