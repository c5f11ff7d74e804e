/*
 * The step's content is one upload field in a padded layout. The step starts blocked from
 * advancing. Each upload with a value is passed to the listener as a File together with the name
 * of the uploaded file. Something outside this class has to call setAllowAdvance(true) before the
 * wizard can move on.
 */
package de.lordarel.vaadincomponents.importer.steps;

import com.vaadin.data.Property;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.importer.UploadListener;

import java.io.File;
import java.io.Serializable;

import org.torvovan.components.LordaRelUploadField;
import org.vaadin.easyuploads.UploadField;

/**
 * Uploads an Excel workbook (.xls or .xlsx) and hands it to the listener.
 */
public class ExcelUploadFileStepImpl extends AbstractWizardStepImpl implements UploadFileStep {

	private final HorizontalLayout layout = new HorizontalLayout();

	public ExcelUploadFileStepImpl(UploadListener listener) {
		LordaRelUploadField upload = new LordaRelUploadField();
		upload.setId("upload");
		upload.setButtonCaption(Messages.getString("General.uploadButton"));
		// Uploaded files cannot be deleted from the field.
		upload.setFileDeletesAllowed(false);
		upload.setWidth("");
		// FILE makes the field's value the uploaded java.io.File, which the listener below casts
		// to.
		upload.setFieldType(UploadField.FieldType.FILE);
		// The intersection cast makes the lambda serializable, so it can be stored with the
		// serializable component state.
		upload.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
			// The value is null when the field is cleared; only a real upload reaches the
			// listener.
			if (upload.getValue() != null) {
				listener.onFileUploaded((File) upload.getValue(), upload.getLastFileName());
			}
		});
		layout.setMargin(true);
		layout.addComponent(upload);
		setAllowAdvance(false);
	}

	@Override
	public String getStepMessageId() {
		return "ExcelUploadFileStep";
	}

	@Override
	public Component getContent() {
		return layout;
	}
}
