/*
 * Extends the shopping cart detail view with action and download controls, and wires each control
 * to the controller. The constructor lays out a row of delete, request, publish and add-to-cart
 * buttons and a row of five download buttons, each with a label under it. It then registers save,
 * delete, reset, cancel, criterion-removal and button handlers that call into the controller.
 * Publish, request and delete first ask for confirmation in a dialog, and request also requires
 * the proposal title and text to be filled. The download buttons start disabled; setters and
 * getters let callers enable them and reach them and their labels.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.querysummary.QuerySummaryField;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.StringJoiner;

import org.vaadin.dialogs.ConfirmDialog;
import org.vaadin.viritin.fields.AbstractElementCollection;
import org.vaadin.viritin.fields.MTextField;
import org.vaadin.viritin.form.AbstractForm;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.DeleteButton;
import org.torvovan.components.ExcelButton;
import org.torvovan.vaadincomponents.common.OkButtonBar;

public class ShoppingCartDetailForm extends ShoppingCartDetailView {
    /**
     * Appended to every download caption by setAdminModeCaption, which also uses it to detect
     * whether the suffix is already present.
     */
    private static final String ADMIN_MODE = " - ADMIN-Mode";
    /**
     * Its commit and discard buttons become the form's save and reset buttons, and its cancel
     * button is hidden in the constructor.
     */
    private OkButtonBar okButtonBar = new OkButtonBar();
    private Button publishButton = new Button(Messages.getString("ShoppingCart.publish"));
    private Button addToShoppingCartButton = new Button(Messages.getString("ShoppingCart.addToShoppingCart"));
    private Button requestButton = new Button(Messages.getString("ShoppingCart.requestData"));
    private Button deleteButton = new DeleteButton();
    private Button excelButton = new ExcelButton();
    /**
     * Each download button sits above its own label in a vertical cell; the labels start empty and
     * are reached through their getters.
     */
    private Label excelButtonLabel = new Label();
    private Button tv2Button = new Button(Messages.getString("Button.tv2Download"));
    private Label tv2ButtonLabel = new Label();
    private Button kmzButton = new Button(Messages.getString("Button.kmzDownload"));
    private Label kmzButtonLabel = new Label();
    private Button shapeButton = new Button(Messages.getString("Button.shapeDownload"));
    private Label shapeButtonLabel = new Label();
    private Button csvButton = new Button(Messages.getString("Button.csvDownload"));
    private Label csvButtonLabel = new Label();

    private MHorizontalLayout buttonLayout;

    private HorizontalLayout downloadButtonLayout;

    public ShoppingCartDetailForm(AbstractShoppingCartController controller) {
        super(controller);

        // Only commit and discard show in the bar; setReadOnly later toggles the visibility of the
        // whole bar, not of this button.
        okButtonBar.getCancel().setVisible(false);

        // The buttons appear left to right in the order they are added: delete, request, publish,
        // add to cart.
        buttonLayout = new MHorizontalLayout(new Component[]{deleteButton});
        buttonLayout.add(new Component[]{requestButton});
        buttonLayout.add(new Component[]{publishButton});
        buttonLayout.add(new Component[]{addToShoppingCartButton});

        // The download buttons stay disabled until a caller turns them on through the
        // setDownload…Enabled methods.
        disableDownloadButtonsByDefault();
        downloadButtonLayout = new HorizontalLayout();
        downloadButtonLayout.addComponent(toVerticalLayout(excelButton, excelButtonLabel));
        downloadButtonLayout.addComponent(toVerticalLayout(tv2Button, tv2ButtonLabel));
        downloadButtonLayout.addComponent(toVerticalLayout(kmzButton, kmzButtonLabel));
        downloadButtonLayout.addComponent(toVerticalLayout(shapeButton, shapeButtonLabel));
        downloadButtonLayout.addComponent(toVerticalLayout(csvButton, csvButtonLabel));

        setSaveButton(okButtonBar.getCommit());
        // Commit writes the field values into the bound cart before the controller saves it and
        // closes the detail. Any exception, including a failed field commit, is rethrown wrapped
        // as a data access error.
        setSavedHandler((AbstractForm.SavedHandler & Serializable) entity -> {
            try {
                getFieldGroup().commit();
                controller.saveCurrentShoppingCart();
                controller.onCancelDetail();
            } catch (Exception ex) {
                throw new FloradbException(FloradbError.DATA_ACCESS_ERROR, "Failure saveing shoppingCart", ex);
            }
        });

        setDeleteButton(deleteButton);
        // The handler ignores the entity it is given and acts on the controller's current cart,
        // which deleteClick removes only after confirmation.
        setDeleteHandler((AbstractForm.DeleteHandler & Serializable) entity -> {
            deleteClick(controller.getShoppingCart());
        });

        setResetButton(okButtonBar.getDiscard());
        // Reset discards edits by having the controller reload the current cart.
        setResetHandler((AbstractForm.ResetHandler & Serializable) entity -> controller.reloadCurrentShoppingCart());

        okButtonBar.getCancel().addClickListener((Button.ClickListener & Serializable) click -> controller.onCancelDetail());

        // When a criterion element is removed from the list, the criterion is read from the
        // removed QuerySummaryField's value and passed to the controller.
        selectionCriteria.addElementRemovedListener((AbstractElementCollection.ElementRemovedListener & Serializable) elementRemovedEvent -> {
            controller.selectionCriterionRemovedFromCurrentShoppingCart(((QuerySummaryField) elementRemovedEvent.getElement()).getValue());
        });

        getAddToShoppingCartButton().addClickListener((Button.ClickListener & Serializable) clickEvent -> controller.addToCart());

        publishButton.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
            // The open-clearings flag is read once per click and decides both the dialog text and
            // what No does. With open clearings, declining switches to the clearing tab; without
            // them, declining only closes the dialog.
            boolean openClearings = controller.getShoppingCart().hasOpenClearings();
            ConfirmDialog.show(clickEvent.getComponent().getUI(),
                    Messages.getString("ShoppingCart.applyPublishHeading"),
                    MessageFormat.format(
                            openClearings ? Messages.getString("ShoppingCart.applyPublishTextOpenClearings") : Messages.getString("ShoppingCart.applyPublishText"),
                            controller.getShoppingCart().getName()
                    ),
                    Messages.getString("Button.yes"), Messages.getString("Button.no"), (ConfirmDialog.Listener & Serializable) dialog -> {
                        if (dialog.isConfirmed()) {
                            controller.publishCurrentShoppingCart();
                        } else if (openClearings) {
                            // let the user resolve the open clearings first
                            tabSheet.setSelectedTab(formLayoutClearing);
                        }
                    });
        });

        requestButton.addClickListener((Button.ClickListener & Serializable) clickEvent -> {

            // Both the title and the proposal text must be non-null and non-blank. A title of only
            // spaces, for example, counts as empty, so no dialog is offered.
            if (proposalTitel.getValue() != null && !proposalTitel.getValue().trim().isEmpty() && proposal.getValue() != null && !proposal.getValue().trim().isEmpty()) {
                ConfirmDialog.show(clickEvent.getComponent().getUI(),
                        Messages.getString("ShoppingCart.applyRequestHeading"),
                        MessageFormat.format(Messages.getString("ShoppingCart.applyRequestText"), controller.getShoppingCart().getName()),
                        Messages.getString("Button.yes"), Messages.getString("Button.no"), (ConfirmDialog.Listener & Serializable) dialog -> {
                            if (dialog.isConfirmed()) {
                                // After a confirmed request the detail is closed, just as after a
                                // save.
                                controller.requestDataForCurrentShoppingCart();
                                controller.onCancelDetail();
                            }
                        });
            } else {
                // If either field is empty, the proposal tab is selected and one warning shows one
                // line per missing field. With both fields empty, for example, the title message
                // and the aims message are joined by a newline.
                tabSheet.setSelectedTab(formLayoutProposal);

                StringJoiner notification = new StringJoiner("\n");
                if (proposalTitel.getValue() == null || proposalTitel.getValue().trim().isEmpty()) {
                    notification.add(Messages.getString("ShoppingCart.proposalNotificationTitel"));
                }
                if (proposal.getValue() == null || proposal.getValue().trim().isEmpty()) {
                    notification.add(Messages.getString("ShoppingCart.proposalNotificationAims"));
                }
                Notification.show(notification.toString(), Notification.Type.WARNING_MESSAGE);

            }
        });

    }

    /**
     * Stacks a button above its label.
     */
    private Component toVerticalLayout(Button comp1, Label comp2) {
        return new VerticalLayout(new Component[]{comp1, comp2});
    }

    private void disableDownloadButtonsByDefault() {
        excelButton.setEnabled(false);
        tv2Button.setEnabled(false);
        kmzButton.setEnabled(false);
        shapeButton.setEnabled(false);
        csvButton.setEnabled(false);
    }

    /**
     * Shows the cart's name in a confirm dialog on the current UI. Only on Yes does it ask the
     * controller to delete the cart by uuid; No does nothing.
     */
    protected void deleteClick(ShoppingCart cart) {
        final String shoppingCartName = cart.getName();

        ConfirmDialog.show(UI.getCurrent(),
                Messages.getString("ShoppingCart.applyDeleteHeading"),
                MessageFormat.format(Messages.getString("ShoppingCart.applyDeleteText"), shoppingCartName),
                Messages.getString("Button.yes"), Messages.getString("Button.no"), (ConfirmDialog.Listener & Serializable) dialog -> {
                    if (dialog.isConfirmed()) {
                        controller.delete(cart.getUuid());
                    }
                });

    }

    /**
     * Besides the parent's read-only handling, this disables and hides the delete button and the
     * ok bar, so save, discard and delete are out of reach. The request, publish, add and download
     * buttons are left unchanged.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);

        setDeleteButtonEnabled(!readOnly);
        okButtonBar.getDiscard().setEnabled(!readOnly);
        okButtonBar.getCommit().setEnabled(!readOnly);
        okButtonBar.setVisible(!readOnly);
        deleteButton.setVisible(!readOnly);
    }

    @Override
    protected Component createContent() {
        // From top to bottom: the inherited content, the ok bar, the action button row and the
        // download button row.
        return new MVerticalLayout(new Component[]{super.createContent(), okButtonBar, buttonLayout, downloadButtonLayout});
    }

    public void setPublishButtonEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }

    /**
     * The flag sets the button's visibility, not its enabled state.
     */
    public void setPublishButtonVisible(boolean enabled) {
        publishButton.setVisible(enabled);
    }

    public void setDeleteButtonEnabled(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    /**
     * The flag sets the button's visibility, not its enabled state.
     */
    public void setRequestButtonVisible(boolean enabled) {
        this.requestButton.setVisible(enabled);
    }

    public void setRequestButtonEnabled(boolean enabled) {
        this.requestButton.setEnabled(enabled);
    }

    public void setDownloadExcelButtonEnabled(boolean enabled) {
        this.excelButton.setEnabled(enabled);
    }

    public void setDownloadTV2ButtonEnabled(boolean enabled) {
        this.tv2Button.setEnabled(enabled);
    }

    public void setDownloadCSVButtonEnabled(boolean enabled) {
        this.csvButton.setEnabled(enabled);
    }

    /**
     * Enables or disables kmzButton.
     */
    public void setDownloadKmlButtonEnabled(boolean enabled) {
        this.kmzButton.setEnabled(enabled);
    }

    public void setDownloadShapeButtonEnabled(boolean enabled) {
        this.shapeButton.setEnabled(enabled);
    }

    public Button getExcelButton() {
        return excelButton;
    }

    public Button getTv2Button() {
        return tv2Button;
    }

    public Button getKmzButton() {
        return kmzButton;
    }

    public Button getShapeButton() {
        return shapeButton;
    }

    public Button getCsvButton() {
        return csvButton;
    }

    public Button getAddToShoppingCartButton() {
        return addToShoppingCartButton;
    }

    public void setAddToShoppingCartButton(Button addToShoppingCartButton) {
        this.addToShoppingCartButton = addToShoppingCartButton;
    }

    public OkButtonBar getOkButtonBar() {
        return okButtonBar;
    }

    /**
     * Checking kmzButton's caption for ADMIN stops repeated calls from appending the suffix again.
     * A caption X becomes X - ADMIN-Mode once and then stays that way. Only kmz is checked, so the
     * other four captions change only together with it.
     */
    public void setAdminModeCaption() {
        if (!kmzButton.getCaption().contains("ADMIN")) {
            kmzButton.setCaption(kmzButton.getCaption() + ADMIN_MODE);
            excelButton.setCaption(excelButton.getCaption() + ADMIN_MODE);
            tv2Button.setCaption(tv2Button.getCaption() + ADMIN_MODE);
            shapeButton.setCaption(shapeButton.getCaption() + ADMIN_MODE);
            csvButton.setCaption(csvButton.getCaption() + ADMIN_MODE);
        }
    }

    public Label getExcelButtonLabel() {
        return excelButtonLabel;
    }

    public Label getTv2ButtonLabel() {
        return tv2ButtonLabel;
    }

    public Label getKmzButtonLabel() {
        return kmzButtonLabel;
    }

    public Label getShapeButtonLabel() {
        return shapeButtonLabel;
    }

    public Label getCsvButtonLabel() {
        return csvButtonLabel;
    }

    /**
     * A nested holder for a single text field captioned with the selection message.
     */
    public static class SelectionRow {
        MTextField selectionText = new MTextField(Messages.getString("ShoppingCart.selection"));
    }

}
