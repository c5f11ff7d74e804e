package org.torvovan.vaadincomponents.upload;

import de.lordarel.vaadincomponents.Messages;

import java.io.File;

public class SimpleUploadController extends AbstractUploadController {
    
    @Override
    protected void initView() {
        // The parent runs first, so the listener and caption are set before the advice text.
        super.initView();
        uploadView.setAdvice(Messages.getString("UploadView.adviceText", getView().getLocale()));
    }

	@Override
	public void handleUploadedFile(File file, String fileName) {
		// Exceptions propagate to onFileUploaded, which logs them and shows an error.
		floradbFacade.saveUploadFile(file, fileName, getContext());
		
	}
}
