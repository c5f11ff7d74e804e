package org.torvovan.vaadincomponents.upload;

import com.vaadin.ui.Notification;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.importer.UploadListener;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

/**
 * Subclasses only implement handleUploadedFile. This class shows the success notification, and
 * logs any failure and tells the user of it.
 */
public abstract class AbstractUploadController extends VaadinControllerImpl<SimpleUploadView> implements UploadListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractUploadController.class);
	
	protected SimpleUploadView uploadView = new SimpleUploadViewImpl();
	
	@Override
	public SimpleUploadView getView() {
		return this.uploadView;
	}

	@Override
	protected void initView() {
		uploadView.setUploadListener(this);
    	// The caption is localised with the view's locale.
    	uploadView.setButtonCaption(Messages.getString("General.simpleUploadButton", uploadView.getLocale()));
	}

	/**
	 * Called for every completed upload. Throwing shows an error instead of the success notification.
	 */
	public abstract void handleUploadedFile(File file, String fileName);

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
	}

	@Override
	public void onFileUploaded(File file, String fileName) {

        try {

            handleUploadedFile(file, fileName);
            notify(Messages.getString("UploadView.fileUploaded", uploadView.getLocale()),
                    Messages.getString("UploadView.fileUploadedText", uploadView.getLocale()),
                    Notification.Type.HUMANIZED_MESSAGE);
        } catch (Exception ex) {
       	 // Failures are logged, and the user is told that the file was not kept.
       	 LOGGER.error("Error copying uploaded file", ex);
       	 error(Messages.getString("General.error", uploadView.getLocale()),
       	         Messages.getString("UploadView.fileNotKept", uploadView.getLocale()));
        }
	}
}
