/*
 * Builds a popup form showing one shopping cart's title, creation date and owner, with buttons to
 * save a new owner, export, delete and close. The constructor lays out the widgets once, and
 * setCurrentShoppingCart then fills them for a given cart and binds fresh click handlers that
 * capture that cart, the popup window and the table. The save, export and delete handlers check
 * the cart's status or ask for confirmation and pass the cart to the registered listeners. They
 * then detach all handlers and close the window. The listener lists are shared by every cart
 * shown, so callers register once, while click handlers are rebound for each cart.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.bussines.ShoppingCartRules;
import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.PersonComboBox;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.vaadin.dialogs.ConfirmDialog;
import org.torvovan.components.DeleteButton;
import org.torvovan.components.ExportButton;
import org.torvovan.vaadincomponents.shoppingcard.container.ShoppingCartTable;

/**
 * This class is the view for editing the shopping cart inside a popup for admins
 */
public class AdminShoppingCartEditView extends CustomComponent {

	/**
	 * Receives the cart only after the admin answers yes in the confirm dialog; this view deletes
	 * nothing itself.
	 */
	@FunctionalInterface
	public interface ShoppingCartDeleteListener {
		void shoppingCardDelete(ShoppingCartHeader shoppingCart);
	}

	/**
	 * Called with the cart only when its status is REQUESTING or PUBLISHED; any other status just
	 * shows a warning.
	 */
	@FunctionalInterface
	public interface ShoppingCartExportListener {
		void shoppingCartExport(ShoppingCartHeader shoppingCart);
	}

	/**
	 * Called after the admin confirms, when the cart's owner has already been set to the combo box
	 * value; the bean item and table are updated only after every listener has run.
	 */
	@FunctionalInterface
	public interface ShoppingCartOwnerChangeListener {
		void shoppingCartOwnerChange(ShoppingCartHeader shoppingCart);
	}

	/**
	 * Owner picker; whatever it holds when the confirm dialog is answered becomes the cart's new
	 * owner.
	 */
	private PersonComboBox personComboBox;
	private Button saveShoppingCartOwnerButton;
	private Button exportButton;
	private Button deleteButton;
	private Button closeButton;
	private TextArea titleTextArea;
	private Label dateLabel;

	/**
	 * Handlers bound to the buttons for the current cart, kept in fields so removeListeners can
	 * detach exactly these instances.
	 */
	private Button.ClickListener exportListener;
	private Button.ClickListener deleteListener;
	private Button.ClickListener saveShoppingCartOwnerListener;
	private Button.ClickListener closeListener;
	/**
	 * Registered once by the owning view and kept across carts; the add methods append without
	 * checking, so adding the same listener twice calls it twice.
	 */
	private List<ShoppingCartDeleteListener> shoppingCartDeleteListeners = new ArrayList<>();
	private List<ShoppingCartExportListener> shoppingCartExportListeners = new ArrayList<>();
	private List<ShoppingCartOwnerChangeListener> shoppingCartOwnerChangeListeners = new ArrayList<>();

	/**
	 * Widgets are created here and never replaced, and no button has a click handler until
	 * setCurrentShoppingCart runs.
	 */
	public AdminShoppingCartEditView() {
		VerticalLayout vertical = new VerticalLayout();
		vertical.setMargin(true);
		vertical.setSpacing(true);
		vertical.addComponents(initTitelDate(), initActionRow(), initCloseButton());
		setCompositionRoot(vertical);
	}

	private Component initTitelDate() {
		VerticalLayout vertical = new VerticalLayout();
		titleTextArea = new TextArea();
		titleTextArea.setWidth("550px");
		titleTextArea.setHeight("50px");
		titleTextArea.setCaption(
				Messages.getString("AdminShoppingCartEditView.title", getLocale()));

		Label dateCaption = new Label(
				Messages.getString("AdminShoppingCartEditView.dateAndTime", getLocale()));
		dateLabel = new Label();

		vertical.addComponents(titleTextArea, dateCaption, dateLabel);
		return vertical;
	}

	private Component initCloseButton() {
		HorizontalLayout horizontal = new HorizontalLayout();
		closeButton = new Button(
				Messages.getString("AdminShoppingCartEditView.close", getLocale()));
		horizontal.addComponent(closeButton);
		return horizontal;
	}

	private HorizontalLayout initActionRow() {
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);
		horizontal.addComponents(initChooseShoppingCartOwner(), initSaveShoppingCartOwner(),
				initExportShoppingCart(), initDeleteShoppingCart());
		return horizontal;
	}

	private Component initChooseShoppingCartOwner() {
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);
		personComboBox = new PersonComboBox();
		personComboBox.setCaption(
				Messages.getString("AdminShoppingCartEditView.shoppingCartOwner", getLocale()));
		horizontal.addComponent(personComboBox);
		return horizontal;

	}

	private Component initSaveShoppingCartOwner() {
		VerticalLayout vertical = new VerticalLayout();
		// Fills the caption row above the save button, so the button sits level with the captioned
		// combo box and the export and delete buttons beside it.
		Label pushButtonDown = new Label(" ");
		saveShoppingCartOwnerButton = new Button(
				Messages.getString("AdminShoppingCartEditView.save", getLocale()));
		vertical.addComponents(pushButtonDown, saveShoppingCartOwnerButton);
		return vertical;

	}

	private Component initExportShoppingCart() {
		VerticalLayout vertical = new VerticalLayout();
		Label exportCaption = new Label(
				Messages.getString("AdminShoppingCartEditView.export", getLocale()));
		exportButton = new ExportButton();
		vertical.addComponents(exportCaption, exportButton);
		return vertical;
	}

	private Component initDeleteShoppingCart() {
		VerticalLayout vertical = new VerticalLayout();
		Label deleteCaption = new Label(
				Messages.getString("AdminShoppingCartEditView.delete", getLocale()));
		deleteButton = new DeleteButton();
		vertical.addComponents(deleteCaption, deleteButton);
		return vertical;

	}

	public void addShoppingCartDeleteListener(ShoppingCartDeleteListener listener) {
		shoppingCartDeleteListeners.add(listener);
	}

	public void addShoppingCartExportListener(ShoppingCartExportListener listener) {
		shoppingCartExportListeners.add(listener);
	}

	public void addShoppingCartOwnerChangeListener(ShoppingCartOwnerChangeListener listener) {
		shoppingCartOwnerChangeListeners.add(listener);
	}

	/**
	 * Call each time the popup shows a cart. The handlers' lambdas capture this call's arguments,
	 * so a click acts on the cart, window and table given here. Owner, export and delete are
	 * enabled only when ShoppingCartRules.isAllowedToEdit passes for the context; otherwise those
	 * buttons are disabled and get no new handler, while close is always bound.
	 */
	public void setCurrentShoppingCart(ShoppingCartHeader currentShoppingCart,
			BeanItem<ShoppingCartHeader> beanItem, FloraDbContext context, Window window,
			ShoppingCartTable shoppingCartTable) {

		// detach the listeners of a previously shown cart
		removeListeners();

		personComboBox.setContext(context);
		personComboBox.setValue(currentShoppingCart.getOwner());

		// The title is shown but not editable; read-only is lifted just long enough to set the
		// value, since Vaadin rejects setValue on a read-only field.
		titleTextArea.setReadOnly(false);
		titleTextArea.setValue(currentShoppingCart.getName());
		titleTextArea.setReadOnly(true);

		// The date is put in the label's caption, not its value, as the text String.valueOf gives
		// for it.
		dateLabel.setCaption(String.valueOf(currentShoppingCart.getCreationDate()));

		// The intersection cast makes the lambda Serializable, which Vaadin needs for listeners
		// kept in the session.
		closeListener = (Button.ClickListener & Serializable) event -> window.close();
		closeButton.addClickListener(closeListener);

		if (ShoppingCartRules.isAllowedToEdit(currentShoppingCart, context)) {
			exportButton.setEnabled(true);
			exportListener = new Button.ClickListener() {
				@Override
				public void buttonClick(Button.ClickEvent event) {
					doExport(currentShoppingCart, window);
				}
			};
			exportButton.addClickListener(exportListener);

			deleteButton.setEnabled(true);
			deleteListener = new Button.ClickListener() {
				@Override
				public void buttonClick(Button.ClickEvent event) {
					doDelete(currentShoppingCart, window, shoppingCartTable);
				}
			};
			deleteButton.addClickListener(deleteListener);

			saveShoppingCartOwnerButton.setEnabled(true);
			saveShoppingCartOwnerListener = new Button.ClickListener() {
				@Override
				public void buttonClick(Button.ClickEvent event) {
					doSaveShoppingCartOwner(currentShoppingCart, beanItem, window,
							shoppingCartTable);
				}
			};
			saveShoppingCartOwnerButton.addClickListener(saveShoppingCartOwnerListener);

		} else {
			exportButton.setEnabled(false);
			deleteButton.setEnabled(false);
			saveShoppingCartOwnerButton.setEnabled(false);
		}
	}

	/**
	 * Only DRAFT carts can change owner. For a draft, the dialog callback runs later, after this
	 * method has already detached the handlers and closed the popup, and it reads the combo box
	 * value at that moment. Example: a PUBLISHED cart gets only a notification naming the cart and
	 * its status, and its owner is untouched.
	 */
	private void doSaveShoppingCartOwner(ShoppingCartHeader currentShoppingCart,
			BeanItem<ShoppingCartHeader> beanItem, Window window,
			ShoppingCartTable shoppingCartTable) {
		if (ShoppingCart.Status.DRAFT == currentShoppingCart.getStatus()) {
			String heading = Messages.getString(
					"AdminShoppingCartEditView.newOwner", getLocale());

			// MessageFormat puts the formatted person into placeholder {0} of the localized
			// question.
			String message = MessageFormat.format(
					Messages.getString(
							"AdminShoppingCartEditView.doYouWantAttributeTheCart", getLocale()),
					PersonFormatter.format(personComboBox.getValue()));
			ConfirmDialog.show(UI.getCurrent(),
					heading,
					message,
					Messages.getString("Button.yes", UI.getCurrent().getLocale()),
					Messages.getString("Button.no", UI.getCurrent().getLocale()),
					(ConfirmDialog.Listener & Serializable) dialog -> {
						if (dialog.isConfirmed()) {
							// The owner is set first so listeners receive the header with the new
							// owner; then the bean item is re-bound and the table refreshed to
							// show it.
							currentShoppingCart.setOwner(personComboBox.getValue());
							shoppingCartOwnerChangeListeners
									.forEach(listener -> listener
											.shoppingCartOwnerChange(currentShoppingCart));
							beanItem.setBean(currentShoppingCart);
							shoppingCartTable.refresh();
						}
					});
		} else {
			String message = MessageFormat
					.format(Messages.getString("AdminShoppingCartEditView.theCartNotDraftButCanNotBeChanged", getLocale()), currentShoppingCart.getName(),
							currentShoppingCart.getStatus());
			Notification.show(message);
		}
		// Runs right after the dialog or notification is shown, without waiting for the admin's
		// answer.
		removeListeners();
		window.close();

	}

	/**
	 * Delete listeners and the table refresh run only if the admin answers yes. Closing the popup
	 * happens right after the dialog is shown.
	 */
	private void doDelete(ShoppingCartHeader currentShoppingCart, Window window,
			ShoppingCartTable shoppingCartTable) {
		String shoppingCartName = currentShoppingCart.getName();

		ConfirmDialog.show(UI.getCurrent(),
				Messages.getString("ShoppingCart.applyDeleteHeading", UI.getCurrent().getLocale()),
				MessageFormat.format(
						Messages.getString("ShoppingCart.applyDeleteText",
								UI.getCurrent().getLocale()),
						shoppingCartName),
				Messages.getString("Button.yes", UI.getCurrent().getLocale()),
				Messages.getString("Button.no", UI.getCurrent().getLocale()),
				(ConfirmDialog.Listener & Serializable) dialog -> {
					if (dialog.isConfirmed()) {
						shoppingCartDeleteListeners
								.forEach(
										listener -> listener
												.shoppingCardDelete(currentShoppingCart));
						shoppingCartTable.refresh();
					}
				});
		removeListeners();
		window.close();
	}

	/**
	 * Export goes ahead only for REQUESTING or PUBLISHED carts. A DRAFT cart, for example, gets a
	 * warning built as name, the localized "has status" text, DRAFT and the localized "will not be
	 * exported" text, and no listener is called. Both branches show a WARNING_MESSAGE
	 * notification, then detach the handlers and close the popup.
	 */
	private void doExport(ShoppingCartHeader currentShoppingCart, Window window) {
		if (currentShoppingCart.getStatus() != ShoppingCart.Status.REQUESTING
				&& currentShoppingCart.getStatus() != ShoppingCart.Status.PUBLISHED) {
			String wrongState = currentShoppingCart.getName() + " "
					+ Messages.getString("ShoppingCart.exportHasStatus", UI.getCurrent().getLocale())
					+ " "
					+ currentShoppingCart.getStatus() + " "
					+ Messages.getString("ShoppingCart.exportWillNotBeExported",
							UI.getCurrent().getLocale());
			Notification.show(wrongState, Notification.Type.WARNING_MESSAGE);
		} else {
			// The success notice appears only after every export listener returns; an exception
			// from one skips the later listeners, the notice and the closing steps.
			shoppingCartExportListeners.forEach(listener -> listener.shoppingCartExport(currentShoppingCart));
			String exportedMessage = currentShoppingCart.getName() + " "
					+ Messages.getString("ShoppingCart.exportIsExported", UI.getCurrent().getLocale());
			Notification.show(exportedMessage, Notification.Type.WARNING_MESSAGE);
		}
		removeListeners();
		window.close();
	}

	/**
	 * Detaches the export, delete, save and close handlers added by setCurrentShoppingCart, so a
	 * later cart does not also trigger actions bound to this one.
	 */
	private void removeListeners() {
		closeButton.removeClickListener(closeListener);
		exportButton.removeClickListener(exportListener);
		deleteButton.removeClickListener(deleteListener);
		saveShoppingCartOwnerButton.removeClickListener(saveShoppingCartOwnerListener);
	}

}
