/*
 * Fills a debug screen with the running version, the current user and login flags, the website and
 * survey ids, and Ehcache statistics. initView links the view back to this controller. Each
 * refreshView clears the main layout, rebuilds it from the context, and then passes one Statistics
 * object per cache to the view for its cache tab. The cache manager comes from the injected
 * factory bean, so that bean must be set before any refresh.
 */
package org.torvovan.vaadincomponents.debug;

import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Statistics;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class DebugController extends VaadinControllerImpl<DebugView> {

	private static final ResourceBundle versionBundel = ResourceBundle.getBundle("version");
	private DebugView debugView = new DebugView();
	@Autowired
	private EhCacheManagerFactoryBean ehCacheManagerFactoryBean;

	@Override
	public DebugView getView() {
		return debugView;
	}

	@Override
	protected void initView() {
		debugView.setDebugController(this);
		debugView.setId("debug");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Clearing first stops repeated refreshes from stacking duplicate components; the text
		// area is removed as well and is added back further down.
		debugView.getMainLayout().removeAllComponents();
		Label version = label(versionBundel.getString("version"), "Version");
		debugView.getMainLayout().addComponent(version);
		StringBuffer text = new StringBuffer();
		// The person label is added only when a user exists, because getUser() is dereferenced to
		// reach the person.
		if (getContext().getUser() != null) {
			debugView.getMainLayout().addComponent(
					label(getContext().getUser().getPerson().toString(), "Person"));
		}
		CheckBox loggedIn = new CheckBox("LoggedIn", getContext().isLoggedIn());
		loggedIn.setId("loggedInCheckbox");
		loggedIn.setReadOnly(true);
		debugView.getMainLayout().addComponent(loggedIn);
		CheckBox portalAdmin = new CheckBox("PortalAdmin", getContext().isPortalAdmin());
		portalAdmin.setId("portalAdminCheckbox");
		portalAdmin.setReadOnly(true);
		debugView.getMainLayout().addComponent(portalAdmin);
		text.append("userGroups:").append(getContext().getUserGroups());
		debugView.getMainLayout().addComponent(label(getContext().getIndiciaWebsiteId(), "WebsiteId"));
		debugView.getMainLayout().addComponent(label(getContext().getPortalTopSurveyId(), "SurveyId"));
		// The text area's value is only the user groups line collected in text.
		debugView.getMainLayout().addComponent(debugView.getTextArea());
		debugView.getTextArea().setValue(text.toString());
		CacheManager cacheManager = ehCacheManagerFactoryBean.getObject();
		List<Statistics> cacheStatistics = new ArrayList<Statistics>();
		// Statistics are collected in getCacheNames order, and the cache tab lists them in that
		// same order.
		for (String cacheName : cacheManager.getCacheNames()) {
			cacheStatistics.add(cacheManager.getCache(cacheName).getStatistics());
		}
		debugView.setCacheStats(cacheStatistics);
	}

	/**
	 * The id is the lower-cased caption, e.g. "WebsiteId" gives "websiteid"; content must be
	 * non-null because its toString is called.
	 */
	private Label label(Object content, String caption) {
		Label label = new Label(content.toString());
		label.setId(caption.toLowerCase());
		label.setCaption(caption);
		return label;
	}

	public void setEhCacheManagerFactoryBean(EhCacheManagerFactoryBean ehCacheManagerFactoryBean) {
		this.ehCacheManagerFactoryBean = ehCacheManagerFactoryBean;
	}
}
