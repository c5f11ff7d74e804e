/*
 * Runs the browsing and detail views for shopping carts of selection criteria in a Vaadin UI: a
 * table of published carts, a modal detail window for one cart, and download links for the cart's
 * export files. Selecting a table row only updates the URL; refreshView then reads the cart UUID
 * from path parameter 0, and showShoppingCart loads that cart into currentShoppingCart and opens a
 * detail form whose fields and buttons are set by ShoppingCartRules. Actions from the form such as
 * save, publish, reload and request work on currentShoppingCart, so a cart must have been shown
 * first. Export files are looked up under lordarelExportDir and shoppingCartName, which are set
 * through their setters.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.bussines.ShoppingCartRules;
import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.export.ExportCreator;
import de.unigreifswald.botanik.floradb.export.csv.OccurrenceMatrixCSVExport;
import de.unigreifswald.botanik.floradb.export.excel.OccurrenceMatrixExcelExport;
import de.unigreifswald.botanik.floradb.export.kml.OccurrenceListKmzExport;
import de.unigreifswald.botanik.floradb.export.shape.OccurrenceListShapeExport;
import de.unigreifswald.botanik.floradb.export.tv2.OccurrenceListTurbovegExport;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

public abstract class AbstractShoppingCartController<T extends Component & ShoppingCartView> extends VaadinControllerImpl<T> implements CanAddToShoppingCart{

	/**
	 * Set only by showShoppingCart when it gets a non-null UUID, and set to null if that load
	 * finds nothing; later actions dereference it.
	 */
	protected ShoppingCart currentShoppingCart;

	/**
	 * Holds the window most recently opened by showShoppingCart; it is null until the first cart
	 * is shown.
	 */
	private Window detailWindow;

	protected T view;

	/**
	 * A new selection controller is created on each addToCart() call and kept here.
	 */
	private ShoppingCartSelectionController cartSelectionController;

	@Autowired
	List<Export<?>> exports;

	@Autowired
	private ExportCreator exportCreator;
	/**
	 * Both values are joined into every export file path in prepareDownloadButtons, so they need
	 * to be set before a cart is shown.
	 */
	private String lordarelExportDir;
	private String shoppingCartName;

	/**
	 * Loads the full cart by UUID without shared data before deleting it, then closes the detail
	 * window, refreshes and clears the table filters.
	 */
	public void delete(UUID uuid) {
		ShoppingCart cartToDelete = getFloradbFacade().loadShoppingCart(uuid, getContext(), DataShareOption.NONE);
		getFloradbFacade().delete(cartToDelete, getContext());
		removeDetailWindow();
		refresh();
		getView().getShoppingCartTable().resetFilters();
	}

	public void export(ShoppingCartHeader shoppingCartHeader) {
		exportCreator.exportFiles(shoppingCartHeader);
	}

	/**
	 * Only the owner is copied from the header onto a freshly loaded cart, so other values in the
	 * header are not saved here.
	 */
	public void saveOwner(ShoppingCartHeader shoppingCartHeader) {
		ShoppingCart cartToSave = getFloradbFacade().loadShoppingCart(shoppingCartHeader.getUuid(), getContext(), DataShareOption.NONE);
		cartToSave.setOwner(shoppingCartHeader.getOwner());
		getFloradbFacade().save(cartToSave, getContext());

	}

	abstract NavigationEvent createEvent(ShoppingCartHeader item);

	@Override
	public T getView() {
		return view;
	}

	protected void initTable() {
		// The table lists only carts whose status is PUBLISHED; this filter is passed to the
		// table's init.
		Container.Filter[] filter = { new Compare.Equal("status", ShoppingCart.Status.PUBLISHED) };

		Object[] visibleColumns = {"owner","name","createdOn", "numberOfPlots"};

		ShoppingCartTable shoppingCartTable = view.getShoppingCartTable();
		shoppingCartTable.init(getFloradbFacade(), getContext(), filter);
		shoppingCartTable.setVisibleColumns(visibleColumns);
		// A row selection does not open the cart here: the event from createEvent goes to the
		// refresh callback's updateURL.
		shoppingCartTable.addShoppingCartSelectedListener(shoppingCart -> {
			NavigationEvent navigationEvent = createEvent(shoppingCart);
			getRefreshCallback().updateURL(navigationEvent);
		});
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Path parameter 0 holds the cart UUID. If it is absent or malformed, nothing is shown.
		if (getUriParams() != null) {

			final String pathParameter = getUriParams().getPathParameter(0);

			// A null UUID is passed on deliberately, and showShoppingCart does nothing for null;
			// for example a path parameter "abc" throws IllegalArgumentException, leaves null, and
			// no window opens.
			UUID shoppingCartUUID = null;
			if (pathParameter != null) {
				try {
					shoppingCartUUID = UUID.fromString(pathParameter);
				} catch (IllegalArgumentException e) {
					// a mistyped link shows no cart
				}
			}

			showShoppingCart(shoppingCartUUID);
		}
	}

	protected void showShoppingCart(UUID shoppingCartUUID) {
		if (shoppingCartUUID != null) {
			// The cart is replaced by a fresh load each time, so unsaved changes to the previous
			// in-memory cart are dropped.
			currentShoppingCart = getFloradbFacade().loadShoppingCart(shoppingCartUUID, getContext(), DataShareOption.NONE);

			if (currentShoppingCart != null) {
				ShoppingCartDetailForm shoppingCartDetailForm = new ShoppingCartDetailForm(this);
				shoppingCartDetailForm.setEntity(currentShoppingCart);
				shoppingCartDetailForm.setEagerValidation(false);

				Person currentUsersPerson = getContext().getCurrentPerson();

				// Edit rights decide whether the whole form is read-only; the name and links are
				// unlocked separately by the check below.
				if (ShoppingCartRules.isAllowedToEdit(currentShoppingCart, getContext())) {
					shoppingCartDetailForm.setReadOnly(false);
				} else {
					shoppingCartDetailForm.setReadOnly(true);
				}

				if (ShoppingCartRules.isAllowedToEditNameAndOrLinks(currentShoppingCart, getContext())) {
					shoppingCartDetailForm.setNameReadOnly(false);
				} else {
					shoppingCartDetailForm.setNameReadOnly(true);
				}

				shoppingCartDetailForm.setRequestButtonEnabled(
						ShoppingCartRules.isAllowedToRequest(currentShoppingCart, currentUsersPerson, getContext()));

				// The request button appears only for DRAFT carts, while the rules decide whether
				// it can be clicked; the publish button is hidden once the cart is published.
				shoppingCartDetailForm.setRequestButtonVisible(ShoppingCart.Status.DRAFT.equals(currentShoppingCart.getStatus()));

				shoppingCartDetailForm.setPublishButtonEnabled(
						ShoppingCartRules.isAllowedToPublish(currentShoppingCart, currentUsersPerson, getContext()));

				shoppingCartDetailForm
				.setPublishButtonVisible(!ShoppingCart.Status.PUBLISHED.equals(currentShoppingCart.getStatus()));

				// Save, the OK button bar and reset are all shown only when the name or links may
				// be edited, using the same rule as the name field.
				shoppingCartDetailForm.getSaveButton().setVisible(
						ShoppingCartRules.isAllowedToEditNameAndOrLinks(currentShoppingCart, getContext()));

				shoppingCartDetailForm.getSaveButton()
				.setEnabled(ShoppingCartRules.isAllowedToEditNameAndOrLinks(currentShoppingCart, getContext()));

				shoppingCartDetailForm.getOkButtonBar().setVisible(
						ShoppingCartRules.isAllowedToEditNameAndOrLinks(currentShoppingCart, getContext()));

				shoppingCartDetailForm.getResetButton().setVisible(
						ShoppingCartRules.isAllowedToEditNameAndOrLinks(currentShoppingCart, getContext()));

				shoppingCartDetailForm.getDeleteButton()
				.setVisible(ShoppingCart.Status.DRAFT.equals(currentShoppingCart.getStatus()));

				prepareDownloadButtons(shoppingCartDetailForm, currentUsersPerson);

				// Criteria can be copied into another cart only from a published cart, and only by
				// a logged-in user.
				shoppingCartDetailForm.getAddToShoppingCartButton()
				.setVisible(ShoppingCart.Status.PUBLISHED.equals(currentShoppingCart.getStatus()) && getContext().isLoggedIn());

				detailWindow = new Window("Details", shoppingCartDetailForm);
				detailWindow.setModal(true);
				detailWindow.center();
				detailWindow.setHeight("80%");
				detailWindow.setWidth("80%");

				// The window is attached to the UI of the current request, so this must run where
				// UI.getCurrent() is set.
				UI.getCurrent().addWindow(detailWindow);
			}
		}
	}

	public void addToCart() {
		cartSelectionController = new ShoppingCartSelectionController(this, this);
		cartSelectionController.selectShoppingCart();
	}

	@Override
	public void addToCart(ShoppingCartHeader cart) {
		// Each selection criterion of the shown cart is added to the chosen cart with one facade
		// call per criterion.
		for (SelectionCriterion criterion : currentShoppingCart.getSelectionCriteria()) {
			floradbFacade.addCriterion(cart, criterion);
		}

	}

	/**
	 * Shows the file's creation time as "(dd.MM.yyyy HH:mm)"; a missing file or any error reading
	 * its attributes leaves the label empty instead of failing the form.
	 */
	private void setCreationDate(File file, Label label) {
		try {
			if (file.exists()) {
				BasicFileAttributes attr = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
				label.setValue("(" + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(attr.creationTime().toMillis())) + ")");
			} else {
				label.setValue("");
			}
		} catch (Exception e) {
			label.setValue("");
		}
	}

	private void prepareDownloadButtons(ShoppingCartDetailForm shoppingCartDetailView, Person currentUsersPerson) {
		// Files sit in a folder named after the cart's UUID, and each is named shoppingCartName
		// plus the export's suffix, e.g. name "cart" and suffix "S" give dir + "/cartS".
		String dir = lordarelExportDir + "/" + currentShoppingCart.getUuid();
		// Portal admins may download even when the rules deny it.
		final boolean downloadButtonsEnabled = ShoppingCartRules.isAllowedToDownload(currentShoppingCart, currentUsersPerson) || getContext().isPortalAdmin();
		for (Export<?> export : exports) {
			// Only exports flagged as cart exports get a downloader; the instanceof chain below
			// maps each known export type to its own button and label.
			if (export.isShoppingCartExport()) {
				File exportFile = new File(dir + "/" + shoppingCartName + export.getFileNameSuffix());
				com.vaadin.server.Resource resource = new FileResource(exportFile);
				FileDownloader fileDownloader = new FileDownloader(resource);
				if (export instanceof OccurrenceMatrixExcelExport) {
					fileDownloader.extend(shoppingCartDetailView.getExcelButton());
					// The downloader is attached even when the button is disabled; the button is
					// enabled only when the user may download and the file already exists.
					shoppingCartDetailView.setDownloadExcelButtonEnabled(downloadButtonsEnabled && exportFile.exists());
					setCreationDate(exportFile, shoppingCartDetailView.getExcelButtonLabel());
				} else if (export instanceof OccurrenceListTurbovegExport) {
					fileDownloader.extend(shoppingCartDetailView.getTv2Button());
					shoppingCartDetailView.setDownloadTV2ButtonEnabled(downloadButtonsEnabled && exportFile.exists());
					setCreationDate(exportFile, shoppingCartDetailView.getTv2ButtonLabel());
				} else if (export instanceof OccurrenceListKmzExport) {
					fileDownloader.extend(shoppingCartDetailView.getKmzButton());
					shoppingCartDetailView.setDownloadKmlButtonEnabled(downloadButtonsEnabled && exportFile.exists());
					setCreationDate(exportFile, shoppingCartDetailView.getKmzButtonLabel());
				} else if (export instanceof OccurrenceListShapeExport) {
					fileDownloader.extend(shoppingCartDetailView.getShapeButton());
					shoppingCartDetailView.setDownloadShapeButtonEnabled(downloadButtonsEnabled && exportFile.exists());
					setCreationDate(exportFile, shoppingCartDetailView.getShapeButtonLabel());
				} else if (export instanceof OccurrenceMatrixCSVExport) {
					fileDownloader.extend(shoppingCartDetailView.getCsvButton());
					shoppingCartDetailView.setDownloadCSVButtonEnabled(downloadButtonsEnabled && exportFile.exists());
					setCreationDate(exportFile, shoppingCartDetailView.getCsvButtonLabel());
				}
				
				// Runs once per cart export, setting the same caption each time the condition
				// holds.
				addAdminSpecificCaption(downloadButtonsEnabled, getContext().isPortalAdmin(), shoppingCartDetailView);

			}
		}

	}

	private void addAdminSpecificCaption(final boolean downloadButtonsEnabled, boolean isPortalAdmin, ShoppingCartDetailForm shoppingCartDetailView) {
		// Since downloadButtonsEnabled already includes the admin flag, this holds exactly when
		// the user is a portal admin.
		if (isPortalAdmin && downloadButtonsEnabled) {
			shoppingCartDetailView.setAdminModeCaption();
		}
	}

	abstract void initNewShoppingCart(String name);

	private void removeDetailWindow() {
		// Guards calls made before any cart window was opened.
		if (detailWindow != null) {
			UI.getCurrent().removeWindow(detailWindow);
		}
	}

	public void onCancelDetail() {
		removeDetailWindow();
	}

	public void reloadCurrentShoppingCart() {
		removeDetailWindow();
		// Reopens the cart by reloading it from storage, which drops unsaved in-memory changes and
		// builds a new detail window.
		showShoppingCart(currentShoppingCart.getUuid());
	}

	public void publishCurrentShoppingCart() {
		removeDetailWindow();
		// The window is closed before publishing, and the refresh callback then redraws the view
		// so the new status is shown.
		getFloradbFacade().publish(currentShoppingCart, getContext());
		getRefreshCallback().refresh();
	}

	public void requestDataForCurrentShoppingCart() {
		// The data request runs through the async facade with a new context built from the current
		// one, and the popup appears at once without waiting for it.
		asyncFacade.requestData(currentShoppingCart, new FloraDbContext(getContext()));
		notifyPopup("ShoppingCart.collect");
	}

	public void saveCurrentShoppingCart() {
		removeDetailWindow();
		// Saves the in-memory cart, including criteria removed earlier through
		// selectionCriterionRemovedFromCurrentShoppingCart, then refreshes the table and this
		// view.
		getFloradbFacade().save(currentShoppingCart, getContext());
		view.getShoppingCartTable().refresh();
		refresh();
	}

	public void selectionCriterionRemovedFromCurrentShoppingCart(SelectionCriterion element) {
		// The criterion is removed only from the in-memory cart and the sample count is
		// recomputed; saveCurrentShoppingCart is what writes the cart.
		currentShoppingCart.getSelectionCriteria().remove(element);
		getFloradbFacade().updateShoppingCartSampleCount(currentShoppingCart);
	}

	public ShoppingCart getShoppingCart() {
		return currentShoppingCart;
	}

	public void setLordarelExportDir(String lordarelExportDir) {
		this.lordarelExportDir = lordarelExportDir;

	}

	public void setShoppingCartName(String shoppingCartName) {
		this.shoppingCartName = shoppingCartName;
	}

	/**
	 * Passes the header straight to the facade's collect, with no context and no refresh of the
	 * view.
	 */
	public void collect(ShoppingCartHeader cart) {
		floradbFacade.collect(cart);
	}


}
