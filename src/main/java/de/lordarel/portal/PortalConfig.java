package de.lordarel.portal;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacadeImpl;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.CustomScopeConfigurer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.torvovan.vaadincomponents.debug.DebugController;
import org.torvovan.vaadincomponents.xhtml.XHTMLController;

import de.lordarel.configuration.Features;

/**
 * The beans of the web application: the backend, the session's context and one prototype
 * controller per screen, named by the screen's view name.
 */
@Configuration
@EnableCaching
@PropertySource("classpath:" + Features.SETTINGS_FILE)
public class PortalConfig {

	@Value("${content.dir}")
	private Resource contentDir;

	@Bean
	public static CustomScopeConfigurer vaadinSessionScope() {
		CustomScopeConfigurer configurer = new CustomScopeConfigurer();
		configurer.addScope(VaadinSessionScope.NAME, new VaadinSessionScope());
		return configurer;
	}

	@Bean
	public EhCacheManagerFactoryBean ehCacheManagerFactoryBean() {
		EhCacheManagerFactoryBean factoryBean = new EhCacheManagerFactoryBean();
		factoryBean.setConfigLocation(new ClassPathResource("ehcache.xml"));
		return factoryBean;
	}

	@Bean
	public EhCacheCacheManager cacheManager(EhCacheManagerFactoryBean ehCacheManagerFactoryBean) {
		return new EhCacheCacheManager(ehCacheManagerFactoryBean.getObject());
	}

	@Bean
	public FloradbFacade floradbFacadeImpl() {
		return new FloradbFacadeImpl();
	}

	@Bean
	public FloradbAsyncFacade floradbAsyncFacade() {
		return new FloradbAsyncFacadeImpl();
	}

	@Bean
	@Scope(VaadinSessionScope.NAME)
	public FloraDbContext floraDbContext(@Value("${portal.topSurveyId}") int portalTopSurveyId,
			@Value("${indicia.websiteId}") int indiciaWebsiteId, @Value("${maps.url}") String mapsURL) {
		FloraDbContext context = new FloraDbContext();
		context.setPortalTopSurveyId(portalTopSurveyId);
		context.setIndiciaWebsiteId(indiciaWebsiteId);
		context.setMapsURL(mapsURL);
		return context;
	}

	@Bean("home")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public HomeController home() {
		return new HomeController();
	}

	@Bean("ueber")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public XHTMLController about() throws IOException {
		return staticPage("ueber.html");
	}

	@Bean("recherche")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public XHTMLController searchInfo() throws IOException {
		return staticPage("recherche.html");
	}

	@Bean("mitmachen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public XHTMLController contributeInfo() throws IOException {
		return staticPage("mitmachen.html");
	}

	@Bean("debug")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public DebugController debug() {
		return new DebugController();
	}

	private XHTMLController staticPage(String contentFile) throws IOException {
		XHTMLController controller = new XHTMLController();
		controller.setContentFilePath(contentDir.getFile().getPath());
		controller.setContentFile(contentFile);
		return controller;
	}
}
