/*
 * Drives the data-owner request screen: a lazily loaded table of shopping carts, a clearing form
 * for the selected cart, and modal windows for email and per-clearing details. Selecting a cart
 * row copies its properties into a new cart object for the form and loads that cart's clearing
 * headers for the current user into the shared detail view. Accepting or rejecting, from the form
 * or the detail window, collects OPEN or ticked headers and passes them with the new status to the
 * facade. It then reloads the headers, updates form enabling and refreshes the table.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.data.Property.ValueChangeListener;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomTable.ColumnGenerator;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.ClearingHeader.Status;
import de.unigreifswald.botanik.floradb.types.ClearingHeaderList;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart.ClearingStatus;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.EmailMessage;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;
import org.vaadin.viritin.fields.MTable;
import org.vaadin.viritin.fields.MValueChangeListener;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.request.container.ShoppingCartDataOwnerQueryFactory;
import org.torvovan.vaadincomponents.shoppingcard.ShoppingCartFilterGenerator;

public class RequestController extends VaadinControllerImpl<RequestView> implements ClearingForm.Listener {
	public static final String PROPERTY_ID_CLEARING_STATUS = "clearingStatus";
	/**
	 * Built at field initialisation, before initView runs, so the view exists and ClearingForm
	 * receives this controller as its listener.
	 */
	private RequestView view = new RequestView(this);
	/**
	 * One instance is shared by every detail window; it carries the selected cart and its
	 * clearings from the table listener to showDetailView.
	 */
	private DetailView detailView;
	private ShoppingCartDataOwnerQueryFactory factory;
	private LordaRelTable<TypedLazyQueryContainer<DataOwnerShoppingCart>> table;
	private static Logger logger = Logger.getLogger(RequestController.class);
	private TypedLazyQueryContainer<DataOwnerShoppingCart> shoppingCartContainer;

	@Override
	public RequestView getView() {
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		detailView = new DetailView();
		detailView.getRequestTable()
				.addMValueChangeListener(
						(MValueChangeListener & Serializable) event -> {
							// Selecting a row in the detail table loads the full clearing by id
							// and its survey's parent header, then shows both in the detail form.
							// A null value, as on deselection, leaves the form showing its last
							// entity.
							ClearingHeader ch = (ClearingHeader) event.getValue();
							if (ch != null) {
								Clearing clearing = floradbFacade.findClearingById(ch.getId());
								SurveyHeader parentSurveyHeader = floradbFacade.loadSurveyHeader(clearing.getSurvey()
										.getParentId(), DataShareOption.NONE);
								detailView.getDetailForm().setEntity(clearing, parentSurveyHeader);
							}
						});
		factory = new ShoppingCartDataOwnerQueryFactory(floradbFacade, this.getContext());
		table = view.getShoppingCartTable();
		// Items are fetched in batches of 50 and sorted by clearing status.
		LazyQueryDefinition definition = new LazyQueryDefinition(true, 50, null);

		definition.setSortPropertyIds(new String[] { PROPERTY_ID_CLEARING_STATUS });
		shoppingCartContainer = new TypedLazyQueryContainer<DataOwnerShoppingCart>(DataOwnerShoppingCart.class,
				definition, factory);

		table.setFilterGenerator(new ShoppingCartFilterGenerator(getContext())
				);
		table.setColumnHeader("name", Messages.getString("Request.shoppingCart", Locale.getDefault()));
		table.setColumnHeader("owner", Messages.getString("Request.by", Locale.getDefault()));
		table.setColumnHeader(PROPERTY_ID_CLEARING_STATUS,
				Messages.getString("Request.clearingStatus", Locale.getDefault()));
		// Replaces the raw Person value with a label formatted by PersonFormatter.
		table.addGeneratedColumn("owner", (ColumnGenerator & Serializable) (source, itemId, columnId) -> {
			Person owner = (Person) source.getItem(itemId).getItemProperty("owner").getValue();
			return new Label(PersonFormatter.format(owner));
		});
		table.addGeneratedColumn(
				PROPERTY_ID_CLEARING_STATUS,
				(ColumnGenerator & Serializable) (source, itemId, columnId) -> {
					ClearingStatus clearingStatus = (ClearingStatus) source.getItem(itemId)
							.getItemProperty(PROPERTY_ID_CLEARING_STATUS).getValue();
					String labeltext = null;
					// Any status other than OPEN, including a missing one, shows the closed text.
					if (clearingStatus == ClearingStatus.OPEN) {
						labeltext = Messages.getString("Request.open", Locale.getDefault());
					} else {
						labeltext = Messages.getString("Request.closed", Locale.getDefault());
					}
					return new Label(labeltext);
				});
		table.setContainerDataSource(shoppingCartContainer);
		// Set after the container and both generated columns exist, so every listed id is known to
		// the table.
		table.setVisibleColumns(new Object[] { "name", "owner", PROPERTY_ID_CLEARING_STATUS });
		table.setRefreshingEnabled(true);
		table.addValueChangeListener((ValueChangeListener & Serializable) valueChangeEvent -> {
			// A lookup that yields no item, as when the selection is cleared, goes to the else
			// branch, which shows an empty cart and disables the form.
			if (table.getItem(valueChangeEvent.getProperty().getValue()) != null) {
				List<ClearingHeader> clearings = floradbFacade.findClearingHeaders(
						(Integer) table.getItem(valueChangeEvent.getProperty().getValue()).getItemProperty("id")
								.getValue(), getContext().getUser().getPerson());
				// The form gets a fresh cart built from the row's properties, with the current
				// user as data owner, rather than the container item itself.
				DataOwnerShoppingCart dataOwnerShoppingCart = new DataOwnerShoppingCart();
				dataOwnerShoppingCart.setDataOwner(getContext().getUser().getPerson());
				dataOwnerShoppingCart.setUuid(((UUID) table.getItem(valueChangeEvent.getProperty().getValue())
						.getItemProperty("uuid").getValue()));
				dataOwnerShoppingCart.setId((Integer) table.getItem(valueChangeEvent.getProperty().getValue())
						.getItemProperty("id").getValue());
				dataOwnerShoppingCart.setName((String) table.getItem(valueChangeEvent.getProperty().getValue())
						.getItemProperty("name").getValue());
				dataOwnerShoppingCart.setOwner((Person) table.getItem(valueChangeEvent.getProperty().getValue())
						.getItemProperty("owner").getValue());
				dataOwnerShoppingCart.setProposalTitel((String) table.getItem(valueChangeEvent.getProperty()
						.getValue()).getItemProperty("proposalTitel").getValue());
				dataOwnerShoppingCart
						.setProposal((String) table.getItem(valueChangeEvent.getProperty().getValue())
								.getItemProperty("proposal").getValue());
				dataOwnerShoppingCart.setProposalVegetationTypes((String) table
						.getItem(valueChangeEvent.getProperty().getValue()).getItemProperty("proposalVegetationTypes")
						.getValue());
				dataOwnerShoppingCart.setProposalResults((String) table
						.getItem(valueChangeEvent.getProperty().getValue()).getItemProperty("proposalResults")
						.getValue());
				dataOwnerShoppingCart.setProposalQuidProQuo((String) table
						.getItem(valueChangeEvent.getProperty().getValue()).getItemProperty("proposalQuidProQuo")
						.getValue());
				view.getClearingForm().setEntity(dataOwnerShoppingCart);
				detailView.setCurrentCart(dataOwnerShoppingCart);
				detailView.setCurrentClearings(clearings);
				// An OPEN cart enables the form for action. A closed one keeps it shown but passes
				// false as the first flag, the same call accept and reject make after updating.
				if ((ClearingStatus) table.getItem(valueChangeEvent.getProperty().getValue())
						.getItemProperty(PROPERTY_ID_CLEARING_STATUS).getValue() == ClearingStatus.OPEN) {
					view.getClearingForm().setEnabled(true, true);
				} else {
					view.getClearingForm().setEnabled(false, true);
				}
			} else {
				view.getClearingForm().setEntity(new DataOwnerShoppingCart());
				view.getClearingForm().setEnabled(false, false);
			}
		});
		table.setSelectable(true);
		table.setMultiSelect(false);
		table.setFilterBarVisible(true);
		table.setFilterFieldVisible(PROPERTY_ID_CLEARING_STATUS, true);

		view.getClearingForm().getEmailButton()
				.addClickListener((ClickListener & Serializable) event -> showEmailView());
		view.getClearingForm().getDetailsButton()
				.addClickListener((ClickListener & Serializable) event -> {
					showDetailView();
				});

	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Reloads the container whatever the flag says, so the table picks up status changes made
		// through the facade.
		shoppingCartContainer.refresh();
	}

	@Override
	public void accept(DataOwnerShoppingCart item) {
		// Only clearings still OPEN are sent; if none are, nothing is updated and the form and
		// table stay as they are. For example, with headers OPEN, ACCEPTED and OPEN, two are
		// passed to the facade with ACCEPTED.
		List<ClearingHeader> clearings = floradbFacade.findClearingHeaders(item.getId(), getContext().getUser()
				.getPerson());
		List<ClearingHeader> clearingsToBeUpdated = new ArrayList<>();
		for (ClearingHeader c : clearings) {
			if (c.getStatus() == Status.OPEN) {
				clearingsToBeUpdated.add(c);
			}
		}
		if (!clearingsToBeUpdated.isEmpty()) {
			ClearingHeaderList chl = new ClearingHeaderList();
			chl.setSortedForAcceptedRejected(true);
			chl.setSortedForShoppingCart(true);
			chl.setSortedForDataOwner(true);
			chl.setList(clearingsToBeUpdated);
			floradbFacade.updateClearingHeaders(chl, Status.ACCEPTED, getContext());
			// Headers are reloaded after the update so the detail view holds the stored statuses
			// rather than the objects that were sent.
			List<ClearingHeader> updatedClearings = floradbFacade.findClearingHeaders(item.getId(), getContext()
					.getUser().getPerson());
			detailView.setCurrentClearings(updatedClearings);
			view.getClearingForm().setEnabled(false, true);
			refreshView(true);
		}
	}

	@Override
	public void reject(DataOwnerShoppingCart item) {
		// Same flow as accept, with REJECTED as the new status.
		List<ClearingHeader> clearings = floradbFacade.findClearingHeaders(item.getId(), getContext().getUser()
				.getPerson());
		List<ClearingHeader> clearingsToBeUpdated = new ArrayList<>();
		for (ClearingHeader c : clearings) {
			if (c.getStatus() == Status.OPEN) {
				clearingsToBeUpdated.add(c);
			}
		}
		if (!clearingsToBeUpdated.isEmpty()) {
			ClearingHeaderList chl = new ClearingHeaderList();
			chl.setList(clearingsToBeUpdated);
			chl.setSortedForAcceptedRejected(true);
			chl.setSortedForShoppingCart(true);
			chl.setSortedForDataOwner(true);
			floradbFacade.updateClearingHeaders(chl, Status.REJECTED, getContext());
			List<ClearingHeader> updatedClearings = floradbFacade.findClearingHeaders(item.getId(), getContext()
					.getUser().getPerson());
			detailView.setCurrentClearings(updatedClearings);
			view.getClearingForm().setEnabled(false, true);
			refreshView(true);
		}

	}

	/**
	 * Opens a new modal email window on each call, prefilled with the data owner's and the cart
	 * owner's addresses from the cart currently in the clearing form.
	 */
	void showEmailView() {
		Window w = new Window(Messages.getString("EmailView.heading", Locale.getDefault()));
		EmailView v = new EmailView();
		v.getFromField().setValue(view.getClearingForm().getEntity().getDataOwner().getEmail());
		v.getToField().setValue(view.getClearingForm().getEntity().getOwner().getEmail());
		w.setContent(v);
		w.setModal(true);
		w.center();
		w.setWidth("80%");
		UI.getCurrent().addWindow(w);
		v.getCancelButton().addClickListener(
				(ClickListener & Serializable) event -> UI.getCurrent().removeWindow(w));
		v.getEmailButton().addClickListener(
				(ClickListener & Serializable) event -> {
					EmailMessage message = new EmailMessage(view.getClearingForm()
							.getEntity().getOwner().getEmail(), view.getClearingForm()
							.getEntity().getDataOwner().getEmail(), v.getAboutField().getValue(), v
							.getTextArea().getValue());
					// The window closes only after sendEmailMessage returns, so if sending throws,
					// the window stays open.
					getFloradbFacade().sendEmailMessage(message);
					UI.getCurrent().removeWindow(w);
				});

	}

	/**
	 * Shows the shared detail view in a modal window titled with the current cart's name.
	 * setClearings is called first so the table reflects the clearings last set.
	 */
	void showDetailView() {
		Window w = new Window(Messages.getString("DetailView.details", Locale.getDefault()) + " "
				+ detailView.getCurrentCart().getName());
		detailView.setClearings();
		w.setContent(detailView);
		w.setModal(true);
		w.center();
		w.setWidth("80%");
		UI.getCurrent().addWindow(w);
		// the detail view is reused: the listeners of its last showing go first
		for (Button button : new Button[] { detailView.getCancelButton(), detailView.getAcceptChosenButton(),
				detailView.getRejectChosenButton(), detailView.getSelectAllButton(), detailView.getSelectNoneButton() }) {
			// Without this step, each earlier showing would leave its handlers attached, so one
			// click would run once per showing and try to close windows that are already gone.
			button.getListeners(Button.ClickEvent.class).forEach(listener -> button.removeClickListener((ClickListener) listener));
		}
		detailView.getCancelButton().addClickListener(
				(ClickListener & Serializable) event -> {
					UI.getCurrent().removeWindow(w);
					// Clearing the detail form here means the next showing starts without the
					// previously selected clearing.
					detailView.getDetailForm().clearEntity();
				});
		detailView.getAcceptChosenButton().addClickListener(
				(ClickListener & Serializable) event -> {
					MTable<ClearingHeader> table = detailView.getRequestTable();
					// The table's components are walked and only ClearingCheckBox instances count.
					// Ticked boxes are collected, and any unticked one marks the cart as still
					// open. For example, with three boxes and two ticked, two headers are accepted
					// and the form stays enabled.
					Iterator<Component> i = table.iterator();
					boolean shoppingCartOpen = false;
					List<ClearingHeader> clearingsToBeUpdated = new ArrayList<>();
					while (i.hasNext()) {
						Object ob = i.next();
						if (ob instanceof ClearingCheckBox) {
							ClearingCheckBox box = (ClearingCheckBox) ob;
							if (box.getValue()) {
								clearingsToBeUpdated.add(box.getClearingHeader());
							} else {
								shoppingCartOpen = true;
							}
						}
					}
					if (!clearingsToBeUpdated.isEmpty()) {
						ClearingHeaderList chl = new ClearingHeaderList();
						chl.setSortedForAcceptedRejected(true);
						chl.setSortedForShoppingCart(true);
						chl.setSortedForDataOwner(true);
						chl.setList(clearingsToBeUpdated);
						floradbFacade.updateClearingHeaders(chl, Status.ACCEPTED, getContext());
						List<ClearingHeader> updatedClearings = floradbFacade.findClearingHeaders(detailView
								.getCurrentCart().getId(), getContext().getUser().getPerson());
						detailView.setCurrentClearings(updatedClearings);
						// Rebuilds the table from the reloaded headers so the new statuses show
						// while the window stays open.
						detailView.setClearings();
						// The form stays enabled only when at least one box was left unticked.
						view.getClearingForm().setEnabled(shoppingCartOpen, true);
						refreshView(true);
					}
				});
		detailView.getRejectChosenButton().addClickListener(
				(ClickListener & Serializable) event -> {
					MTable<ClearingHeader> table = detailView.getRequestTable();
					// Same selection rule as the accept handler, sending the ticked headers with
					// REJECTED.
					Iterator<Component> i = table.iterator();
					boolean shoppingCartOpen = false;
					List<ClearingHeader> clearingsToBeUpdated = new ArrayList<>();
					while (i.hasNext()) {
						Object ob = i.next();
						if (ob instanceof ClearingCheckBox) {
							ClearingCheckBox box = (ClearingCheckBox) ob;
							if (box.getValue()) {
								clearingsToBeUpdated.add(box.getClearingHeader());
							} else {
								shoppingCartOpen = true;
							}
						}
					}
					if (!clearingsToBeUpdated.isEmpty()) {
						ClearingHeaderList chl = new ClearingHeaderList();
						chl.setList(clearingsToBeUpdated);
						chl.setSortedForAcceptedRejected(true);
						chl.setSortedForShoppingCart(true);
						chl.setSortedForDataOwner(true);
						floradbFacade.updateClearingHeaders(chl, Status.REJECTED, getContext());
						List<ClearingHeader> updatedClearings = floradbFacade.findClearingHeaders(detailView
								.getCurrentCart().getId(), getContext().getUser().getPerson());
						detailView.setCurrentClearings(updatedClearings);
						detailView.setClearings();
						view.getClearingForm().setEnabled(shoppingCartOpen, true);
						refreshView(true);
					}

				});
		detailView.getSelectAllButton().addClickListener(
				(ClickListener & Serializable) event -> {
					MTable<ClearingHeader> table = detailView.getRequestTable();
					// Ticks every ClearingCheckBox in the table; the Select None handler below
					// clears them all in the same way.
					Iterator<Component> i = table.iterator();
					while (i.hasNext()) {
						Object ob = i.next();
						if (ob instanceof ClearingCheckBox) {
							ClearingCheckBox box = (ClearingCheckBox) ob;
							box.setValue(true);
						}
					}

				});
		detailView.getSelectNoneButton().addClickListener(
				(ClickListener & Serializable) event -> {
					MTable<ClearingHeader> table = detailView.getRequestTable();
					Iterator<Component> i = table.iterator();
					while (i.hasNext()) {
						Object ob = i.next();
						if (ob instanceof ClearingCheckBox) {
							ClearingCheckBox box = (ClearingCheckBox) ob;
							box.setValue(false);
						}
					}

				});

	}
}
