/*
 * A read-only form for one data owner shopping cart. It shows the cart's name, owner and proposal
 * texts as labels, and has accept and reject confirm buttons that pass the bound entity to a
 * Listener. The email and details buttons have no handlers here; callers attach them through the
 * getters. setEntity binds the labels by property name and fills both confirmation texts with the
 * cart name and formatted owner. It also enables accept and reject only for an OPEN cart. Until an
 * entity is set, all four buttons are disabled.
 */
package org.torvovan.vaadincomponents.request;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.Person;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.caption.PersonCaptionGenerator;

import java.io.Serializable;
import java.util.Locale;

import org.vaadin.viritin.MBeanFieldGroup;
import org.vaadin.viritin.button.ConfirmButton;
import org.vaadin.viritin.fields.LabelField;
import org.vaadin.viritin.form.AbstractForm;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.ConfirmButtonI18N;

public class ClearingForm extends AbstractForm<DataOwnerShoppingCart> {

	/**
	 * Callback for the two confirm buttons; each method receives the entity bound at the moment of
	 * confirmation.
	 */
	public interface Listener {

		public void accept(final DataOwnerShoppingCart shoppingCart);

		public void reject(final DataOwnerShoppingCart shoppingCart);
	}

	private Listener listener;

	/**
	 * Every caption in this form is resolved once, with the default locale, when the form is
	 * constructed.
	 */
	private LabelField<String> cart = new LabelField<String>(String.class,
			Messages.getString("ShoppingCart.header", Locale.getDefault()));

	private LabelField<Person> cartOwner = new LabelField<Person>(Person.class, Messages.getString("Request.by", Locale.getDefault()));
	private LabelField<String> proposalTitel = new LabelField<String>(String.class, Messages.getString("ShoppingCart.proposalTitel",
			Locale.getDefault()));

	private LabelField<String> proposal = new LabelField<String>(String.class, Messages.getString("ShoppingCart.aims", Locale.getDefault()));

	private LabelField<String> proposalVegetationTypes = new LabelField<String>(String.class, Messages.getString(
			"ShoppingCart.vegetationTypes", Locale.getDefault()));

	private LabelField<String> proposalResults = new LabelField<String>(String.class, Messages.getString("ShoppingCart.results", Locale
			.getDefault()));

	private LabelField<String> proposalQuidProQuo = new LabelField<String>(String.class, Messages.getString("ShoppingCart.quidProQuo",
			Locale.getDefault()));

	/**
	 * The lambda is cast to an intersection with Serializable so it is serializable along with the
	 * component. It reads getEntity() when the user confirms, so it always sends the currently
	 * bound cart. The confirmation text given here is the raw message; setEntity replaces it with
	 * the formatted one.
	 */
	private ConfirmButton accept = new ConfirmButtonI18N(Messages.getString("Clearing.accept", Locale.getDefault()), Messages.getString(
			"Clearing.acceptMessage", Locale.getDefault()), (Button.ClickListener & Serializable) clickEvent -> {
				ClearingForm.this.listener.accept(getEntity());
			});

	private ConfirmButton reject = new ConfirmButtonI18N(Messages.getString("Clearing.reject", Locale.getDefault()), Messages.getString(
			"Clearing.rejectMessage", Locale.getDefault()), (Button.ClickListener & Serializable) clickEvent -> {
				ClearingForm.this.listener.reject(getEntity());
			});

	private Button emailButton = new Button(Messages.getString("Clearing.toContact", Locale.getDefault()));

	private Button detailsButton = new Button(Messages.getString("Clearing.details", Locale.getDefault()));

	/**
	 * Runs after the field initializers, so the buttons exist. All four start disabled because no
	 * cart is bound yet.
	 */
	public ClearingForm(final Listener listener) {
		setEnabled(false, false);
		this.listener = listener;
	}

	@Override
	protected Component createContent() {

		// The owner label holds a Person, so this generator turns it into display text.
		this.cartOwner.setCaptionGenerator(new PersonCaptionGenerator());

		this.proposalTitel.setWidth("300px");
		this.proposal.setWidth("300px");
		this.proposalVegetationTypes.setWidth("300px");
		this.proposalResults.setWidth("300px");
		this.proposalQuidProQuo.setWidth("300px");

		final FormLayout all = new FormLayout(this.cart, this.cartOwner, this.proposalTitel, this.proposal, this.proposalVegetationTypes,
				this.proposalResults, this.proposalQuidProQuo);

		// Button row on top, with the seven labels stacked below it in the form layout.
		return new MVerticalLayout(new MHorizontalLayout(this.accept, this.reject, this.emailButton, this.detailsButton), all);
	}

	@Override
	public MBeanFieldGroup<DataOwnerShoppingCart> setEntity(final DataOwnerShoppingCart entity) {
		final MBeanFieldGroup<DataOwnerShoppingCart> fieldGroup = super.setEntity(entity);

		fieldGroup.bind(this.cart, "name");
		fieldGroup.bind(this.cartOwner, "owner");
		fieldGroup.bind(this.proposalTitel, "proposalTitel");
		fieldGroup.bind(this.proposal, "proposal");
		fieldGroup.bind(this.proposalVegetationTypes, "proposalVegetationTypes");
		fieldGroup.bind(this.proposalResults, "proposalResults");
		fieldGroup.bind(this.proposalQuidProQuo, "proposalQuidProQuo");

		// The cart name fills argument 0 of the message and the formatted owner fills argument 1;
		// the reject text below uses the same two.
		this.accept.setConfirmationText(Messages.getString("Clearing.acceptMessage", Locale.getDefault(),
				new Object[] { entity.getName(), PersonFormatter.format(entity.getOwner()) }));

		this.reject.setConfirmationText(Messages.getString("Clearing.rejectMessage", Locale.getDefault(),
				new Object[] { entity.getName(), PersonFormatter.format(entity.getOwner()) }));

		// Example: an OPEN cart gives setEnabled(true, true), so all four buttons are active. Any
		// other status gives setEnabled(false, true), leaving only email and details usable.
		if (entity.getClearingStatus() == DataOwnerShoppingCart.ClearingStatus.OPEN) {
			setEnabled(true, true);
		} else {
			setEnabled(false, true);
		}

		return fieldGroup;
	}

	/**
	 * The first flag governs accept and reject, the second email and details, so a closed cart can
	 * still be contacted and inspected.
	 */
	public void setEnabled(final boolean enabled, final boolean detailsEnabled) {
		this.reject.setEnabled(enabled);
		this.accept.setEnabled(enabled);

		this.emailButton.setEnabled(detailsEnabled);
		this.detailsButton.setEnabled(detailsEnabled);
	}

	public Button getEmailButton() {
		return this.emailButton;
	}

	public Button getDetailsButton() {
		return this.detailsButton;
	}

}
