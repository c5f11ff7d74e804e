package org.torvovan.components;

import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinResponse;

import java.io.IOException;

/**
 * A file download whose content and file name are made anew at each download.
 */
public class OnDemandFileDownloader extends FileDownloader {

	/**
	 * The content and the file name of a download.
	 */
	public interface OnDemandStreamResource extends StreamResource.StreamSource {
		String getFilename();
	}

	private final OnDemandStreamResource onDemandStreamResource;

	public OnDemandFileDownloader(OnDemandStreamResource onDemandStreamResource) {
		super(new StreamResource(onDemandStreamResource, ""));
		this.onDemandStreamResource = onDemandStreamResource;
	}

	@Override
	public boolean handleConnectorRequest(VaadinRequest request, VaadinResponse response, String path) throws IOException {
		((StreamResource) getFileDownloadResource()).setFilename(onDemandStreamResource.getFilename());
		return super.handleConnectorRequest(request, response, path);
	}
}
