/*
 * Base class for controllers that also serve as navigator Views. init builds the view once through
 * the subclass's initView and marks the controller active. The refresh paths call refreshView only
 * while it is active. enter parses the navigation's view name and parameters into a URIParameter
 * and then triggers a navigation refresh. Notifications pass through a replaceable
 * NotificationUtil in tray, warning and error forms. Form views get this controller as their error
 * handler, so invalid input shows as an error notification.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.data.Validator;
import com.vaadin.data.validator.EmailValidator;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.Notification;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.controller.FloraDbContextAware;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.URIParameter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.torvovan.components.RefreshCallback;
import org.torvovan.vaadincomponents.common.FormErrorHandler;
import org.torvovan.vaadincomponents.common.FormView;

public abstract class VaadinControllerImpl<E extends Component> implements
		FloraDbContextAware, FormErrorHandler, View, VaadinController<E> {

	private static final Logger LOGGER = Logger
			.getLogger(VaadinControllerImpl.class);

	@Autowired
	@Qualifier("floradbFacadeImpl")
	protected FloradbFacade floradbFacade;

	@Autowired
	protected FloradbAsyncFacade asyncFacade;

	@Autowired
	private FloraDbContext context;

	private Component rootView;

	/**
	 * False until init has run; it gates both refresh paths and stops init from repeating.
	 */
	private boolean active = false;
	private URIParameter uriParams;
	private Person person;
	private RefreshCallback refreshCallback;
	private NotificationUtil notificationUtil = new NotificationUtilImpl();

	public boolean isActive() {
		return this.active;
	}

	protected void setActive(boolean active) {
		this.active = active;
	}

	protected abstract void initView();

	/**
	 * Refreshes the view; called with true from navigation events and with
	 * false from {@link #refresh()}.
	 */
	protected abstract void refreshView(boolean fromNavigationEvent);

	/**
	 * Returns a new set holding only the shared empty parameters on each call.
	 */
	public Set<URIParams> getCrawlableUriParams() {

		HashSet<URIParams> crawlableUriParams = new HashSet<>();
		crawlableUriParams.add(URIParams.EMPTY_URI_PARAMS);
		return crawlableUriParams;
	}

	@Override
	public void handeFromError(Exception e) {
		// Exceptions of any other type produce no notification.
		if (e instanceof Validator.InvalidValueException) {
			error("Fehler in der Eingabe", e.getLocalizedMessage());
		}
	}

	@Override
	public void refresh() {
		// Does nothing until init has marked the controller active.
		if (isActive()) {
			LOGGER.debug(this.getClass().getName() + ".refresh()");
			refreshView(false);
		}
	}

	public void refreshFromNavigationEvent() {
		if (isActive()) {
			// Passes true so refreshView can tell a navigation apart from a plain refresh.
			refreshView(true);
		}
	}

	public void refreshCallbacks() {
		if (this.refreshCallback != null) {
			this.refreshCallback.refresh();
		}

	}

	@Override
	public void init() {
		// A second call does nothing, so initView runs once while the controller stays active.
		if (!isActive()) {
			LOGGER.debug(this.getClass().getName() + ".init()");
			initView();
			// Checked after initView, which builds the view this test inspects.
			if (getView() instanceof FormView) {
				((FormView) getView()).setErrorHandler(this);
			}
			// Set last, so any refresh called during initView is ignored.
			setActive(true);
		}

	}

	/**
	 * use notify
	 * 
	 * @param heading
	 *            heading
	 * @param text
	 *            text
	 */
	@Deprecated
	public void notifyPopup(String heading, String text) {
		notificationUtil.show(new Notification(heading, text,
				Notification.Type.WARNING_MESSAGE, true));
	}

	public void notify(String heading, String text) {
		notificationUtil.show(new Notification(heading, text,
				Notification.Type.TRAY_NOTIFICATION, true));
	}

	/**
	 * @param heading
	 *            heading
	 * @param text
	 *            text
	 * @param type
	 *            type of notification
	 */
	public void notify(String heading, String text, Notification.Type type) {
		notificationUtil.show(new Notification(heading, text, type, true));
	}

	/**
	 * use error(keyPrefix) instead
	 * 
	 * @param heading
	 *            heading
	 * @param text
	 *            text
	 */
	@Deprecated
	public void error(String heading, String text) {
		notificationUtil.show(new Notification(heading, text,
				Notification.Type.ERROR_MESSAGE, true));
	}

	public void error(String keyPrefix) {
		// Validate.notNull throws IllegalArgumentException for a null key before anything is
		// shown.
		Validate.notNull(keyPrefix);

		// Passes a key instead of text, leaving the message content to the NotificationUtil.
		notificationUtil.show(keyPrefix, Notification.Type.ERROR_MESSAGE);
	}

	public void notifyPopup(String keyPrefix) {
		Validate.notNull(keyPrefix);
		notificationUtil.show(keyPrefix, Notification.Type.WARNING_MESSAGE);
	}

	public void setFloradbFacade(FloradbFacade floradbFacade) {
		this.floradbFacade = floradbFacade;
	}

	public void setContext(FloraDbContext context) {
		this.context = context;
	}

	@Override
	public FloraDbContext getContext() {
		return this.context;
	}

	@Override
	public FloradbFacade getFloradbFacade() {
		return this.floradbFacade;
	}

	public Component getRootView() {
		return rootView;
	}

	public void setRootView(Component rootView) {
		this.rootView = rootView;
	}

	public RefreshCallback getRefreshCallback() {
		return refreshCallback;
	}

	public void setRefreshCallback(RefreshCallback refreshCallback) {
		this.refreshCallback = refreshCallback;
	}

	public URIParameter getUriParams() {
		return uriParams;
	}

	public void setUriParams(URIParameter uriParams) {
		this.uriParams = uriParams;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * Returns the first taxon the facade finds for the name, or null when the name is blank or
	 * nothing matches.
	 */
	protected Taxon loadTaxon(String taxonName) {
		Taxon selectedTaxon = null;
		if (StringUtils.isNotBlank(taxonName)) {
			TaxaFilter taxaFilter = new TaxaFilter();
			taxaFilter.setName(taxonName);
			List<Taxon> taxa = getFloradbFacade().findTaxa(taxaFilter, 0, 1);
			if (!taxa.isEmpty()) {
				selectedTaxon = taxa.get(0);
			}
		}
		return selectedTaxon;
	}

	/**
	 * Returns false and shows an error notification when the address fails validation or is empty.
	 */
	protected boolean validateEmail(String email) {
		EmailValidator validator = new EmailValidator(
				"Bitte geben Sie eine gültige Email-Adresse ein");
		try {
			// Blank input is rejected here rather than left to the validator; both routes end in
			// the same catch.
			if (StringUtils.isBlank(email)) {
				throw new Validator.InvalidValueException(validator.getErrorMessage());
			}
			validator.validate(email);
			return true;
		} catch (Validator.InvalidValueException e) {
			// Shows the same fixed message whatever the cause, then reports failure to the caller.
			error("Fehler", "Bitte geben Sie eine gültige Email-Adresse ein.");
			return false;
		}
	}

	public void setNotificationUtil(NotificationUtil notificationUtil) {
		this.notificationUtil = notificationUtil;
	}

	/**
	 * Display seam: one method shows a ready Notification, and the others take a key plus optional
	 * parameters instead of text.
	 */
	public static interface NotificationUtil {

		void show(Notification notification);

		void show(String keyPrefix, Notification.Type type, Object... parameter);

		void showInWindow(String keyPrefix, Object... parameter);
	}

	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		String viewName = event.getViewName();
		String parameters = event.getParameters();
		// For view "taxon" with parameters "abc" this parses "taxon/abc"; empty parameters give
		// "taxon/". The field is replaced on every navigation.
		this.uriParams = URIParameter.parse(viewName + "/" + parameters);
		// Only has effect once init has set the controller active.
		refreshFromNavigationEvent();
	}

	public void setAsyncFacade(FloradbAsyncFacade asyncFacade) {
		this.asyncFacade = asyncFacade;
	}

}
