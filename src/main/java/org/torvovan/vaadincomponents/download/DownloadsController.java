/*
 * Builds a downloads page of two links that open in a new window. One streams a DBF export of all
 * cover scales from the coverage model, and the other points at the literature export served at a
 * configured URL. The DBF is produced only when the stream is requested, not when the page is
 * built.
 */
package org.torvovan.vaadincomponents.download;

import com.vaadin.server.ExternalResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Link;

import de.unigreifswald.botanik.floradb.export.dbf.CoverScaleDbfExport;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.lordarel.vaadincomponents.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class DownloadsController extends VaadinControllerImpl<DownloadsView>{

	private DownloadsView view = new DownloadsView();

	@Autowired
	private CoverageModel coverageModel;

	private String literatureExportURL;

	@Override
	public DownloadsView getView() {
		return view;
	}

	@Override
	protected void initView() {
		// Clearing first keeps repeated initialisation from adding the links twice.
		view.getMainLayout().removeAllComponents();
		Link link = new Link(Messages.getString("Downloads.coverScale"), new StreamResource(createDbfDownloadStream(), "tvscale.dbf")); //$NON-NLS-1$ //$NON-NLS-2$
		link.setTargetName("_blank"); //$NON-NLS-1$
		view.getMainLayout().addComponent(link);
		
		// Reads the URL given to setLiteratureExportURL, so that setter has to run before
		// initView.
		Link tvrefLink = new Link(Messages.getString("Downloads.literature"), new ExternalResource(literatureExportURL));
		tvrefLink.setTargetName("_blank"); //$NON-NLS-1$
		view.getMainLayout().addComponent(tvrefLink);
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {

	}

	/**
	 * Where the literature export is served.
	 */
	public void setLiteratureExportURL(String literatureExportURL) {
		this.literatureExportURL = literatureExportURL;
	}

	private StreamResource.StreamSource createDbfDownloadStream(){
		return new StreamResource.StreamSource() {

			@Override
			public InputStream getStream() {
				// Each download queries all cover scales again and buffers the whole export in
				// memory before handing it back as a stream.
				List<CoverScale> coverScales = coverageModel.findAll();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				CoverScaleDbfExport dbfExport = new CoverScaleDbfExport();
				dbfExport.export(coverScales, os);
				return new ByteArrayInputStream(os.toByteArray());
			}
		};
	}
}
