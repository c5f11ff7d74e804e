/*
 * Shows every cover scale from the coverage model in a table with an edit and a delete button per
 * row, and lets the user download all scales as a DBF file. initView runs once to set the column
 * headers, wire the new button and attach the downloader. refreshView builds a fresh container
 * from coverageModel.findAll() on each call, so the table always reflects the model's current
 * rows. The download stream queries the model again on each request rather than reusing the
 * table's data.
 */
package org.torvovan.vaadincomponents.coverscale;

import com.vaadin.data.Item;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.export.dbf.CoverScaleDbfExport;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.types.CoverScale;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.navigation.CoverScaleEditNavigationEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.components.OnDemandFileDownloader;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class CoverScaleController extends VaadinControllerImpl<CoverScaleView> {

	/**
	 * Created along with the controller, so getView returns a usable view even before initView
	 * runs.
	 */
	private CoverScaleView view = new CoverScaleView();

	@Autowired
	private CoverageModel coverageModel;

	@Override
	public CoverScaleView getView() {
		return view;
	}

	@Override
	protected void initView() {
		// Header keys must match the container property ids added in refreshView, or the headers
		// end up on no column.
		view.getCoverScaleTable().setColumnHeader("code", Messages.getString("Coverage.code"));
		view.getCoverScaleTable().setColumnHeader("name", Messages.getString("Coverage.name"));
		view.getCoverScaleTable().setColumnHeader("shortName", "Kurzname");
		view.getCoverScaleTable().setColumnHeader("publication", "Publikation");
		view.getCoverScaleTable().setColumnHeader("edit", "");
		view.getCoverScaleTable().setColumnHeader("delete", "");

		// The new button sends an edit event built without a scale id, whereas each row's edit
		// button passes the scale's id.
		view.getNewButton()
				.addClickListener((Button.ClickListener & Serializable) event -> getRefreshCallback()
						.navigate(null,
								new CoverScaleEditNavigationEvent()));

		OnDemandFileDownloader dbfDownloader =
				new OnDemandFileDownloader(createDbfDownloadStream());
		dbfDownloader.setOverrideContentType(false);
		dbfDownloader.extend(view.getDownloadButton());
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {

		// A new container on each refresh drops rows from earlier calls, so scales never appear
		// twice.
		IndexedContainer coverScaleContainer = new IndexedContainer();
		coverScaleContainer.addContainerProperty("code", String.class, null);
		coverScaleContainer.addContainerProperty("name", String.class, null);
		coverScaleContainer.addContainerProperty("shortName", String.class, null);
		coverScaleContainer.addContainerProperty("publication", String.class, null);
		coverScaleContainer.addContainerProperty("edit", Button.class, null);
		coverScaleContainer.addContainerProperty("delete", Button.class, null);
		view.getCoverScaleTable().setImmediate(true);
		view.getCoverScaleTable().setContainerDataSource(coverScaleContainer);

		for (final CoverScale scale : coverageModel.findAll()) {

			// The CoverScale object itself is the item id, which lets the delete listener remove
			// its row with the same object.
			Item item = coverScaleContainer.addItem(scale);
			item.getItemProperty("code").setValue(scale.getCode());
			item.getItemProperty("name").setValue(scale.getScaleName());
			item.getItemProperty("shortName").setValue(scale.getScaleNameShort());
			item.getItemProperty("publication").setValue(scale.getPublication().getCode());

			Button button = new Button(Messages.getString("Button.edit"));
			button.addClickListener((Button.ClickListener & Serializable) event -> getRefreshCallback()
					.navigate(null, new CoverScaleEditNavigationEvent(scale.getId())));
			item.getItemProperty("edit").setValue(button);

			Button deleteButton = new Button(Messages.getString("Button.delete"));
			deleteButton
					.addClickListener((Button.ClickListener & Serializable) event -> {
						// The row leaves the table at once without a full refresh; the model
						// delete follows.
						coverScaleContainer.removeItem(scale);
						coverageModel.delete(scale);
					});
			item.getItemProperty("delete").setValue(deleteButton);

		}

	}

	private OnDemandFileDownloader.OnDemandStreamResource createDbfDownloadStream() {
		return new OnDemandFileDownloader.OnDemandStreamResource() {
			public InputStream getStream() {
				// The whole DBF export is built in a memory buffer and then handed out as a byte
				// stream.
				List<CoverScale> coverScales = coverageModel.findAll();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				CoverScaleDbfExport dbfExport = new CoverScaleDbfExport();
				dbfExport.export(coverScales, os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public String getFilename() {
				// Every download gets this same fixed file name.
				return "tvscale.dbf";
			}
		};
	}
}
