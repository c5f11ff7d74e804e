/*
 * Shows an HTML advice text above an upload field and forwards each uploaded file, with its name,
 * to one listener.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.data.Property;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.importer.UploadListener;

import java.io.File;
import java.io.Serializable;

import org.vaadin.easyuploads.UploadField;
import org.torvovan.components.LordaRelUploadField;

public class SimpleUploadViewImpl extends CustomComponent implements SimpleUploadView {

    private VerticalLayout mainLayout;
    private Label adviceLabel;
    private LordaRelUploadField uploadField;
    private UploadListener listener;


    public SimpleUploadViewImpl() {
        // buildMainLayout creates the upload field, so it must run before the field settings
        // below.
        buildMainLayout();
        setCompositionRoot(mainLayout);
       
    	uploadField.setFileDeletesAllowed(false);
        uploadField.setWidth("");
        // In file mode the field's value is the stored File, which the change listener casts.
        uploadField.setFieldType(UploadField.FieldType.FILE);
        
    }
    
    @Override
    public void setFilter(String filter) {
    	uploadField.setAcceptFilter(filter);
    }
    
    private VerticalLayout buildMainLayout() {
        mainLayout = new VerticalLayout();
        mainLayout.setImmediate(false);
        mainLayout.setWidth("100%");
        mainLayout.setHeight("100%");
        mainLayout.setMargin(false);

        this.setWidth("100.0%");
        this.setHeight("100.0%");

        adviceLabel = new Label();
        // Advice text is rendered as HTML, so any markup in it takes effect.
        adviceLabel.setContentMode(ContentMode.HTML);
        mainLayout.addComponent(this.adviceLabel);

        uploadField = new LordaRelUploadField();
        // The intersection cast makes the lambda serializable along with the component. When no
        // listener is set, an upload is ignored.
        uploadField.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
                if(listener != null) {
               	 // The name is read from the field's last file name and passed along with the
               	 // file.
               	 listener.onFileUploaded((File)event.getProperty().getValue(), uploadField.getLastFileName());
                }
           });
        mainLayout.addComponent(uploadField);

        return mainLayout;
    }

	@Override
	public void setAdvice(String text) {
		this.adviceLabel.setValue(text);
	}
	
	@Override
	public void setButtonCaption(String caption) {
		uploadField.setButtonCaption(caption);
	}

	@Override
	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}
}
