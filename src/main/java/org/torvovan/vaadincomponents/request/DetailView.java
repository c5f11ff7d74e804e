/*
 * A two-column view for reviewing the clearings of one cart. The left column holds the bulk
 * accept, reject and cancel buttons, the select-all and select-none buttons, and a table of
 * ClearingHeaders; the right column holds the DetailForm. In the table, only OPEN clearings get a
 * ClearingCheckBox, and checking boxes toggles the bulk buttons. Callers store the list with
 * setCurrentClearings and then call setClearings, which loads the table. All button handlers are
 * attached by callers through the getters.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.data.Property;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.lordarel.vaadincomponents.CancelButton;
import de.lordarel.vaadincomponents.Messages;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.vaadin.viritin.fields.MTable;
import org.torvovan.components.PersonLabel;

public class DetailView extends CustomComponent {

	/**
	 * These buttons are created in initButtons and initSelectionButtons, called from the
	 * constructor, so the getters return non-null once construction is done.
	 */
	private Button acceptChosenButton;
	private Button rejectChosenButton;
	private CancelButton cancelButton;
	private Button selectAllButton;
	private Button selectNoneButton;

	// Components
	private MTable<ClearingHeader> requestTable;
	private DetailForm detailForm;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private DataOwnerShoppingCart currentCart;
	/**
	 * Written by setCurrentClearings and read by setClearings, so it must be set before
	 * setClearings runs.
	 */
	private List<ClearingHeader> currentClearings;

	DetailView() {

		final HorizontalLayout horizontal = new HorizontalLayout();

		final VerticalLayout contentleft = new VerticalLayout();
		contentleft.setSpacing(true);
		contentleft.setMargin(true);

		contentleft.addComponent(initButtons());
		contentleft.addComponent(initSelectionButtons());

		// Must run before the table is added below, because it creates the table instance.
		initRequestsTable();

		contentleft.addComponent(this.requestTable);

		this.detailForm = new DetailForm();

		horizontal.addComponent(contentleft);
		horizontal.addComponent(this.detailForm.createContent());
		setCompositionRoot(horizontal);
	}

	private HorizontalLayout initButtons() {
		final HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);

		this.acceptChosenButton = new Button(Messages.getString("DetailView.acceptChoosen", Locale.getDefault()));
		this.rejectChosenButton = new Button(Messages.getString("DetailView.rejectChoosen", Locale.getDefault()));
		this.cancelButton = new CancelButton();

		horizontal.addComponent(this.acceptChosenButton);
		horizontal.addComponent(this.rejectChosenButton);
		horizontal.addComponent(this.cancelButton);

		return horizontal;
	}

	private HorizontalLayout initSelectionButtons() {
		final HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);

		this.selectAllButton = new Button(Messages.getString("DetailView.markEverything", Locale.getDefault()));
		this.selectNoneButton = new Button(Messages.getString("DetailView.markNothing", Locale.getDefault()));

		horizontal.addComponent(this.selectAllButton);
		horizontal.addComponent(this.selectNoneButton);

		return horizontal;
	}

	private void initRequestsTable() {

		this.requestTable = new MTable<ClearingHeader>(ClearingHeader.class);
		this.requestTable.setImmediate(false);
		this.requestTable.setWidth("600px");
		this.requestTable.setHeight("-1px");

		// Called for each row and returns a new component. OPEN rows get a box tied to their
		// header; other rows get an empty Label, so they cannot be picked.
		this.requestTable.addGeneratedColumn("choice", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			final ClearingHeader clearing = (ClearingHeader) itemId;
			if (clearing.getStatus() == ClearingHeader.Status.OPEN) {

				final ClearingCheckBox box = new ClearingCheckBox(clearing);

				// the bulk buttons stay enabled while at least one box is checked
				box.addValueChangeListener((Property.ValueChangeListener & Serializable) event -> {
					if (box.getValue()) {

						DetailView.this.acceptChosenButton.setEnabled(true);
						DetailView.this.rejectChosenButton.setEnabled(true);
					} else {
						// Walks the components the table currently holds and stops at the first
						// checked box. Example: with two boxes checked, unchecking one finds the
						// other and keeps both buttons enabled; unchecking the last leaves enable
						// false.
						boolean enable = false;
						for (final Component c : DetailView.this.requestTable) {
							if (!(c instanceof ClearingCheckBox)) {
								continue;
							}
							if (((ClearingCheckBox) c).getValue()) {
								enable = true;
								break;
							}
						}
						DetailView.this.acceptChosenButton.setEnabled(enable);
						DetailView.this.rejectChosenButton.setEnabled(enable);

					}
				});
				return box;
			} else {
				return new Label();
						}
				});
		this.requestTable.addGeneratedColumn("surveyName", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

					final ClearingHeader clearing = (ClearingHeader) itemId;
					return new Label(clearing.getSurvey().getTitle());
				});

		this.requestTable.addGeneratedColumn("requestorName", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

					final ClearingHeader clearing = (ClearingHeader) itemId;
					return new PersonLabel(clearing.getCart().getOwner());
				});

		// Any status other than OPEN or ACCEPTED, null included, is shown with the REJECTED text.
		this.requestTable.addGeneratedColumn("status", (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

					final ClearingHeader clearing = (ClearingHeader) itemId;
					String labeltext;
					if (clearing.getStatus() == ClearingHeader.Status.OPEN) {
						labeltext = Messages.getString("Clearing.status.OPEN", Locale.getDefault());
					} else if (clearing.getStatus() == ClearingHeader.Status.ACCEPTED) {
						labeltext = Messages.getString("Clearing.status.ACCEPTED", Locale.getDefault());
					} else {
						labeltext = Messages.getString("Clearing.status.REJECTED", Locale.getDefault());

					}
					return new Label(labeltext);
				});

		// Only the four generated columns are shown; the bean's own properties stay hidden.
		this.requestTable.setVisibleColumns("choice", "surveyName", "requestorName", "status");
		this.requestTable.setColumnHeader("choice", Messages.getString("DetailView.choice", Locale.getDefault()));
		this.requestTable.setColumnHeader("surveyName", Messages.getString("Clearing.surveyName", Locale.getDefault()));
		this.requestTable.setColumnHeader("requestorName", Messages.getString("Request.requestor", Locale.getDefault()));
		this.requestTable.setColumnHeader("status", Messages.getString("Clearing.status", Locale.getDefault()));
		// Single-row selection is separate from the check boxes: it picks one row, while the boxes
		// mark rows for the bulk buttons.
		this.requestTable.setSelectable(true);
		this.requestTable.setMultiSelect(false);

	}

	/**
	 * Disables the bulk buttons first, because the newly generated boxes all start unchecked.
	 */
	public void setClearings() {

		this.acceptChosenButton.setEnabled(false);
		this.rejectChosenButton.setEnabled(false);

		this.requestTable.setBeans(this.currentClearings);

	}

	public Button getAcceptChosenButton() {
		return this.acceptChosenButton;
	}

	public Button getRejectChosenButton() {
		return this.rejectChosenButton;
	}

	public CancelButton getCancelButton() {
		return this.cancelButton;
	}

	public Button getSelectAllButton() {
		return this.selectAllButton;
	}

	public Button getSelectNoneButton() {
		return this.selectNoneButton;
	}

	public MTable<ClearingHeader> getRequestTable() {
		return this.requestTable;
	}

	public void setCurrentClearings(final List<ClearingHeader> currentClearings) {
		this.currentClearings = currentClearings;
	}

	public DataOwnerShoppingCart getCurrentCart() {
		return this.currentCart;
	}

	public void setCurrentCart(final DataOwnerShoppingCart currentCart) {
		this.currentCart = currentCart;
	}

	public DetailForm getDetailForm() {
		return this.detailForm;
	}

}
