/*
 * Spring configuration for the portal. Its property values come from the classpath settings file
 * that also holds the feature switches. The backend services are singletons built around one
 * FloradbFacadeImpl, the FloraDbContext is held per Vaadin session, and each screen controller is
 * a prototype bean named by a view name. Several backend beans cast the facade to
 * FloradbFacadeImpl, and the importer model links itself back into the facade, so these beans all
 * depend on that one facade bean. Caching is enabled with class-based proxies and backed by the
 * cache manager built here.
 */
package de.lordarel.portal;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.controller.RoleCalculator;
import de.unigreifswald.botanik.floradb.export.Export;
import de.unigreifswald.botanik.floradb.export.ExportCreator;
import de.unigreifswald.botanik.floradb.export.csv.OccurrenceMatrixCSVExport;
import de.unigreifswald.botanik.floradb.export.excel.OccurrenceListExcelExport;
import de.unigreifswald.botanik.floradb.export.excel.OccurrenceMatrixExcelExport;
import de.unigreifswald.botanik.floradb.export.kml.OccurrenceListKmzExport;
import de.unigreifswald.botanik.floradb.export.tv2.OccurrenceListTurbovegExport;
import de.unigreifswald.botanik.floradb.export.kml.OccurrenceListKmlExport;
import de.unigreifswald.botanik.floradb.export.shape.OccurrenceListShapeExport;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbAsyncFacadeImpl;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;
import de.unigreifswald.botanik.floradb.model.CoverageModel;
import de.unigreifswald.botanik.floradb.model.DumpModel;
import de.unigreifswald.botanik.floradb.model.ImporterModel;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.model.UserService;
import de.unigreifswald.botanik.floradb.model.impl.PdfModelImpl;
import de.unigreifswald.botanik.floradb.notification.NotificationService;
import de.unigreifswald.botanik.floradb.trigger.SearchIndexListener;
import de.unigreifswald.botanik.floradb.trigger.TriggerManager;
import de.unigreifswald.botanik.floradb.user.tag.TagRepository;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
import org.torvovan.vaadincomponents.admin.UsersController;
import org.torvovan.vaadincomponents.agreement.AgreementController;
import org.torvovan.vaadincomponents.approval.ApprovalController;
import org.torvovan.vaadincomponents.coverscale.CoverScaleController;
import org.torvovan.vaadincomponents.coverscale.CoverScaleEditController;
import org.torvovan.vaadincomponents.debug.DebugController;
import org.torvovan.vaadincomponents.login.ForgotPasswordController;
import org.torvovan.position.PositionFactory;
import org.torvovan.position.PositionFactoryImpl;
import org.torvovan.vaadincomponents.login.LoginController;
import org.torvovan.vaadincomponents.map.VolLayerFactory;
import org.torvovan.vaadincomponents.occurrence.table.controller.OccurrenceMapper;
import org.torvovan.vaadincomponents.occurrence.table.controller.OccurrenceTableController;
import org.torvovan.vaadincomponents.profile.MyProfileController;
import org.torvovan.vaadincomponents.profile.password.change.ChangePasswordController;
import org.torvovan.vaadincomponents.publication.PublicationSearchController;
import org.torvovan.vaadincomponents.eva.EvaController;
import org.torvovan.vaadincomponents.floraimport.FloraimportControllerImpl;
import org.torvovan.vaadincomponents.registration.RegistrationController;
import org.torvovan.vaadincomponents.sample.controller.NewSampleController;
import org.torvovan.vaadincomponents.sample.controller.SampleController;
import org.torvovan.vaadincomponents.sample.controller.SampleErrorIndicator;
import org.torvovan.vaadincomponents.signup.ActivationController;
import org.torvovan.vaadincomponents.signup.SignUpController;
import org.torvovan.vaadincomponents.surveys.SurveyDetailController;
import org.torvovan.vaadincomponents.surveys.SurveyEditController;
import org.torvovan.vaadincomponents.surveys.SurveyGroupController;
import org.torvovan.vaadincomponents.surveys.SurveyListController;
import org.torvovan.vaadincomponents.upload.ImportsController;
import org.torvovan.vaadincomponents.upload.SimpleUploadController;
import org.torvovan.vaadincomponents.upload.UploadController;
import org.torvovan.vaadincomponents.xhtml.XHTMLController;
import org.torvovan.vaadincomponents.distributionmaps.controller.DistributionMapsController;
import org.torvovan.vaadincomponents.dyndistmap.DynDistMapController;
import org.torvovan.vaadincomponents.taxoninfo.TaxonInfoController;
import org.torvovan.vaadincomponents.taxonselect.TaxonSelectionController;
import org.torvovan.vaadincomponents.plotsearch.PlotSearchController;
import org.torvovan.vaadincomponents.plotsearch.PlotSearchControllerNG;
import org.torvovan.vaadincomponents.download.DownloadsController;
import org.torvovan.vaadincomponents.request.RequestController;
import org.torvovan.vaadincomponents.shoppingcard.AbstractShoppingCartController;
import org.torvovan.vaadincomponents.shoppingcard.AdminShoppingCartsController;
import org.torvovan.vaadincomponents.shoppingcard.MyShoppingCartsController;
import org.torvovan.vaadincomponents.shoppingcard.PublishedShoppingCartsController;

import de.lordarel.configuration.Features;
import de.lordarel.index.SampleIndex;
import de.lordarel.vaadincomponents.navigation.NavigationTarget;
import de.lordarel.vaadincomponents.admin.AdminMessagesController;
import de.lordarel.vaadincomponents.admin.AdminShoppingCartController;
import de.lordarel.vaadincomponents.admin.AdminSurveysController;
import de.lordarel.vaadincomponents.admin.AdminVariosController;
import de.lordarel.vaadincomponents.statistic.PortalStatisticControllerImpl;
import de.lordarel.vaadincomponents.statistic.PortalStatisticView;

/**
 * The beans of the web application: the backend, the session's context and one prototype
 * controller per screen, named by the screen's view name.
 */
@Configuration
@EnableCaching(proxyTargetClass = true)
@PropertySource("classpath:" + Features.SETTINGS_FILE)
public class PortalConfig {

	/**
	 * Spring resolves this from content.dir. The static-page and agreement beans call getFile() on
	 * it, which throws IOException unless the resource maps to a file-system path; hence their
	 * throws clauses.
	 */
	@Value("${content.dir}")
	private Resource contentDir;

	/**
	 * The method is static so that Spring can run this bean factory post-processor before the
	 * configuration instance exists. That way the session scope is registered before any bean
	 * using it is created.
	 */
	@Bean
	public static CustomScopeConfigurer vaadinSessionScope() {
		CustomScopeConfigurer configurer = new CustomScopeConfigurer();
		// The scope is registered under the same constant that the @Scope on floraDbContext names.
		configurer.addScope(VaadinSessionScope.NAME, new VaadinSessionScope());
		return configurer;
	}

	@Bean
	public EhCacheManagerFactoryBean ehCacheManagerFactoryBean() {
		EhCacheManagerFactoryBean factoryBean = new EhCacheManagerFactoryBean();
		// The Ehcache settings are read from ehcache.xml on the classpath.
		factoryBean.setConfigLocation(new ClassPathResource("ehcache.xml"));
		return factoryBean;
	}

	@Bean
	public EhCacheCacheManager cacheManager(EhCacheManagerFactoryBean ehCacheManagerFactoryBean) {
		// Spring's caching looks up the bean named cacheManager by default. This one wraps the
		// CacheManager that the factory bean produced.
		return new EhCacheCacheManager(ehCacheManagerFactoryBean.getObject());
	}

	@Bean
	public FloradbFacade floradbFacadeImpl(UserGroupModel userGroupModel, NotificationService notificationService,
			@Value("${media.url}") String mediaURL) {
		// The facade gets its importer model later, from importerModel, not here.
		FloradbFacadeImpl facade = new FloradbFacadeImpl(userGroupModel, notificationService);
		facade.setMediaURL(mediaURL);
		return facade;
	}

	@Bean
	public UserGroupModel userGroupModel() {
		return new UserGroupModel();
	}

	@Bean
	public UserService userService(UserGroupModel userGroupModel) {
		// UserService shares the singleton UserGroupModel with the facade.
		return new UserService(userGroupModel);
	}

	@Bean
	public TagRepository tagRepository() {
		return new TagRepository();
	}

	@Bean
	public NotificationService notificationService(@Value("${mail.passwordLink}") String passwordLink) {
		// The link taken from mail.passwordLink goes to the notification service that the facade
		// uses.
		return new NotificationService(passwordLink);
	}

	@Bean
	public FloradbAsyncFacade floradbAsyncFacade(FloradbFacade floradbFacadeImpl) {
		// This wraps the same singleton facade rather than a second one.
		return new FloradbAsyncFacadeImpl(floradbFacadeImpl);
	}

	@Bean
	@Scope(VaadinSessionScope.NAME)
	public FloraDbContext floraDbContext(@Value("${portal.topSurveyId}") int portalTopSurveyId,
			@Value("${portal.dataEntrySurveyId}") int dataEntrySurveyId, @Value("${indicia.websiteId}") int indiciaWebsiteId,
			@Value("${maps.url}") String mapsURL, FloradbFacade floradbFacadeImpl, @Value("${portal.mapSets}") String[] mapSets) {
		// There is one context per Vaadin session, built when the session first needs it, so
		// changes to the survey tree show up only in later sessions.
		FloraDbContext context = new FloraDbContext();
		// The child ids are copied into a new set so that the top survey's own id can be added to
		// it.
		Set<Integer> surveyIds = new HashSet<>(floradbFacadeImpl.findChildSurveyIds(portalTopSurveyId));
		surveyIds.add(portalTopSurveyId);
		context.setSurveyIds(surveyIds);
		context.setPortalTopSurveyId(portalTopSurveyId);
		context.setDataEntrySurveyId(dataEntrySurveyId);
		context.setIndiciaWebsiteId(indiciaWebsiteId);
		context.setMapsURL(mapsURL);
		// Spring splits the comma-separated portal.mapSets into the array. The LinkedHashSet keeps
		// the configured order and drops repeats; for example, "a,b,a" gives [a, b].
		context.setMapSets(new LinkedHashSet<>(Arrays.asList(mapSets)));
		return context;
	}

	/**
	 * Prototype scope gives a new controller, and with it a new view, each time the bean is
	 * requested.
	 */
	@Bean("home")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public HomeController home() {
		return new HomeController();
	}

	@Bean("ueber")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public XHTMLController about() throws IOException {
		// The static pages differ only in the file read from the content directory.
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

	@Bean("login")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public LoginController login() {
		// The screens from here to "debug" take no settings and are created plainly, one per
		// request.
		return new LoginController();
	}

	@Bean("passwort-vergessen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ForgotPasswordController forgotPassword() {
		return new ForgotPasswordController();
	}

	@Bean("registrieren")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SignUpController signUp() {
		return new SignUpController();
	}

	@Bean("aktivierung")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ActivationController activation() {
		return new ActivationController();
	}

	@Bean("zugang")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public RegistrationController registration() {
		return new RegistrationController();
	}

	@Bean("nutzungsbedingungen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AgreementController agreement() throws IOException {
		// Built like staticPage, but with the agreement controller.
		AgreementController controller = new AgreementController();
		controller.setContentFilePath(contentDir.getFile().getPath());
		controller.setContentFile("nutzungsbedingungen.html");
		return controller;
	}

	@Bean("profil")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public MyProfileController myProfile() {
		return new MyProfileController();
	}

	@Bean("passwort-aendern")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ChangePasswordController changePassword() {
		return new ChangePasswordController();
	}

	@Bean("benutzer")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public UsersController users() {
		return new UsersController();
	}

	@Bean("freischaltung")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ApprovalController approval() {
		return new ApprovalController();
	}

	@Bean("debug")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public DebugController debug() {
		return new DebugController();
	}

	@Bean
	public TriggerManager triggerManager(FloradbFacade floradbFacadeImpl) {
		// The cast needs the facade bean to be a FloradbFacadeImpl or a subclass of it. The
		// class-based proxies chosen by @EnableCaching keep that true if the bean gets proxied.
		return new TriggerManager((FloradbFacadeImpl) floradbFacadeImpl);
	}

	@Bean
	public SearchIndexListener searchIndexListener(FloradbFacade floradbFacadeImpl) {
		// This gets the same concrete facade as the TriggerManager.
		return new SearchIndexListener((FloradbFacadeImpl) floradbFacadeImpl);
	}

	@Bean
	public DumpModel dumpModel(FloradbFacade floradbFacadeImpl) {
		return new DumpModel((FloradbFacadeImpl) floradbFacadeImpl);
	}

	@Bean
	public CoverageModel coverageModel(FloradbFacade floradbFacadeImpl) {
		// A singleton; importerModel receives this same instance as a parameter.
		return new CoverageModel(floradbFacadeImpl);
	}

	@Bean("projekte")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SurveyListController surveys() {
		// The survey and cover-scale screens likewise take no settings here.
		return new SurveyListController();
	}

	@Bean("projekt")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SurveyDetailController surveyDetail() {
		return new SurveyDetailController();
	}

	@Bean("projekt-bearbeiten")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SurveyEditController surveyEdit() {
		return new SurveyEditController();
	}

	@Bean("projekte-gruppieren")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SurveyGroupController surveyGroups() {
		return new SurveyGroupController();
	}

	@Bean("deckungsskalen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public CoverScaleController coverScales() {
		return new CoverScaleController();
	}

	@Bean("deckungsskala")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public CoverScaleEditController coverScaleEdit() {
		return new CoverScaleEditController();
	}

	@Bean("publikationen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public PublicationSearchController publications() {
		return new PublicationSearchController();
	}

	@Bean("statistik")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public PortalStatisticControllerImpl portalStatistic(@Value("${portal.statisticView}") Class<? extends PortalStatisticView> viewClass) {
		// Spring turns the class name in portal.statisticView into the Class. Being a prototype,
		// each screen that injects this bean gets its own instance rather than a shared one.
		PortalStatisticControllerImpl controller = new PortalStatisticControllerImpl();
		controller.setViewClass(viewClass);
		return controller;
	}

	@Bean("admin-projekte")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AdminSurveysController adminSurveys() {
		return new AdminSurveysController();
	}

	@Bean("admin")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AdminVariosController adminVarious() {
		return new AdminVariosController();
	}

	@Bean("admin-meldungen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AdminMessagesController adminMessages() {
		return new AdminMessagesController();
	}

	/**
	 * Shared by the static-page beans: each gets its own XHTMLController pointed at one file in
	 * the content directory.
	 */
	private XHTMLController staticPage(String contentFile) throws IOException {
		XHTMLController controller = new XHTMLController();
		controller.setContentFilePath(contentDir.getFile().getPath());
		controller.setContentFile(contentFile);
		return controller;
	}

	// plots, occurrences, position field

	@Bean
	public PositionFactory positionFactory() {
		// A singleton, like every bean in this section without @Scope, so one instance is shared
		// by all sessions.
		return new PositionFactoryImpl();
	}

	@Bean
	public VolLayerFactory volLayerFactory() {
		return new VolLayerFactory();
	}

	@Bean
	public SampleErrorIndicator sampleErrorIndicator() {
		return new SampleErrorIndicator();
	}

	@Bean
	public RoleCalculator roleCalculator() {
		return new RoleCalculator();
	}

	@Bean
	public PdfModelImpl pdfModelImpl() {
		return new PdfModelImpl();
	}

	@Bean
	public OccurrenceMapper occurrenceMapper() {
		return new OccurrenceMapper();
	}

	@Bean
	public OccurrenceListExcelExport occurrenceListExcelExport() {
		return new OccurrenceListExcelExport();
	}

	@Bean
	public OccurrenceListKmlExport occurrenceListKmlExport() {
		return new OccurrenceListKmlExport();
	}

	@Bean
	public OccurrenceListShapeExport occurrenceListShapeExport() {
		return new OccurrenceListShapeExport();
	}

	/**
	 * The plot form in the occurrence tables' detail window.
	 */
	@Bean("sampleDetailController")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SampleController sampleDetailController() {
		// This bean is named by its role rather than by a view name, and each request for it gives
		// a new form.
		return new SampleController();
	}

	@Bean("aufnahme")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public NewSampleController newSample() {
		return new NewSampleController();
	}

	@Bean("funde")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public OccurrenceTableController occurrences() {
		// The general table; "meine-funde" below uses the same controller class restricted to one
		// recorder.
		return new OccurrenceTableController();
	}

	/**
	 * The occurrence table of the logged-in user's own records. The screen is created before the
	 * login guard runs, so the recorder is set from the session's user at each showing.
	 */
	@Bean("meine-funde")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public OccurrenceTableController myOccurrences(FloraDbContext context) {
		// An anonymous subclass lets the recorder be refreshed at each showing; the context
		// parameter is the session's FloraDbContext.
		return new OccurrenceTableController() {
			@Override
			protected void refreshView(boolean fromNavigationEvent) {
				// The recorder is set before super.refreshView so that the refresh already uses
				// the current user's person. With nobody logged in, the recorder is null.
				setRecorder(context.getUser() == null ? null : context.getUser().getPerson());
				super.refreshView(fromNavigationEvent);
			}
		};
	}

	// taxon info, taxon selection, distribution maps, dynamic distribution map

	@Bean("taxon")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public TaxonInfoController taxonInfo(@Value("${maps.url}") String mapsURL) {
		TaxonInfoController controller = new TaxonInfoController();
		// Taxon info and the distribution maps both take their base URL from maps.url, as the
		// session context does.
		controller.setMapsBaseURL(mapsURL);
		return controller;
	}

	@Bean("taxonauswahl")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public TaxonSelectionController taxonSelection() {
		TaxonSelectionController controller = new TaxonSelectionController();
		// Links made by the selection lead to the taxon info screen, because the prefix is that
		// screen's default view name plus a slash.
		controller.setUrlPrefix(NavigationTarget.TAXON_INFO.getDefaultViewName() + "/");
		return controller;
	}

	@Bean("verbreitungskarten")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public DistributionMapsController distributionMaps(@Value("${maps.url}") String mapsURL) {
		DistributionMapsController controller = new DistributionMapsController();
		controller.setMapsBaseURL(mapsURL);
		return controller;
	}

	@Bean("dynamische-karte")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public DynDistMapController dynDistMap() {
		return new DynDistMapController();
	}

	// uploads and imports

	/**
	 * The backend's imports; the facade hands its upload and import work on to it.
	 */
	@Bean
	public ImporterModel importerModel(FloradbFacade floradbFacadeImpl, CoverageModel coverageModel, TriggerManager triggerManager,
			@Value("${upload.dir}") File uploadDir) {
		// The importer and the facade refer to each other. The importer gets the facade in its
		// constructor, and the facade gets the importer through the setter below, so the facade
		// has no importer until Spring has built this bean.
		ImporterModel importerModel = new ImporterModel(floradbFacadeImpl, coverageModel, triggerManager, uploadDir);
		((FloradbFacadeImpl) floradbFacadeImpl).setImporterModel(importerModel);
		return importerModel;
	}

	@Bean("upload")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public UploadController upload() {
		return new UploadController();
	}

	@Bean("importe")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public ImportsController imports() {
		return new ImportsController();
	}

	@Bean("datei-abgabe")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public SimpleUploadController simpleUpload() {
		return new SimpleUploadController();
	}

	// plot search

	@Bean
	public SampleIndex sampleIndex(FloradbFacade floradbFacadeImpl) {
		// SampleIndex keeps no state between searches besides the facade, so one shared instance
		// serves every session.
		return new SampleIndex(floradbFacadeImpl);
	}

	@Bean("suche")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public PlotSearchController plotSearch() {
		// Two plot search screens under separate view names, each a new instance per request.
		return new PlotSearchController();
	}

	@Bean("suche-felder")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public PlotSearchControllerNG plotSearchNG() {
		return new PlotSearchControllerNG();
	}

	// the spreadsheet import and the plot-list data request

	@Bean("tabellen-import")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public FloraimportControllerImpl floraImport() {
		return new FloraimportControllerImpl();
	}

	@Bean("eva")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public EvaController eva() {
		return new EvaController();
	}

	// shopping carts, data requests with clearings, downloads, cart admin

	@Value("${export.dir}")
	private String exportDir;

	/**
	 * exportCreator and withExportFiles both read this name together with exportDir, so the writer
	 * and the readers use one directory and one name.
	 */
	@Value("${export.shoppingCartName}")
	private String shoppingCartName;

	@Bean
	public OccurrenceMatrixExcelExport occurrenceMatrixExcelExport() {
		return new OccurrenceMatrixExcelExport();
	}

	@Bean
	public OccurrenceListTurbovegExport occurrenceListTurbovegExport() {
		return new OccurrenceListTurbovegExport();
	}

	@Bean
	public OccurrenceListKmzExport occurrenceListKmzExport() {
		return new OccurrenceListKmzExport();
	}

	@Bean
	public OccurrenceMatrixCSVExport occurrenceMatrixCSVExport() {
		return new OccurrenceMatrixCSVExport();
	}

	@Bean
	public ExportCreator exportCreator(FloradbFacade floradbFacadeImpl, List<Export<?>> exports) {
		// Spring fills the list with every bean of type Export, so an export format is added by
		// declaring its bean. The facade cast needs the same thing as in triggerManager.
		return new ExportCreator((FloradbFacadeImpl) floradbFacadeImpl, exports, exportDir, shoppingCartName);
	}

	/**
	 * The cart screens read the export files where the ExportCreator writes them.
	 */
	private <C extends AbstractShoppingCartController<?>> C withExportFiles(C controller) {
		// Spring injects the configuration's fields before any bean method runs, so both values
		// are set by the time this is called.
		controller.setLordarelExportDir(exportDir);
		controller.setShoppingCartName(shoppingCartName);
		return controller;
	}

	@Bean("warenkoerbe")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public MyShoppingCartsController myShoppingCarts() {
		// The generic helper returns the controller with its own type, so each bean method keeps
		// its precise return type.
		return withExportFiles(new MyShoppingCartsController());
	}

	@Bean("veroeffentlichte-warenkoerbe")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public PublishedShoppingCartsController publishedShoppingCarts() {
		return withExportFiles(new PublishedShoppingCartsController());
	}

	@Bean("alle-warenkoerbe")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AdminShoppingCartsController adminShoppingCarts() {
		return withExportFiles(new AdminShoppingCartsController());
	}

	@Bean("admin-warenkorb")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public AdminShoppingCartController adminShoppingCart() {
		return new AdminShoppingCartController();
	}

	@Bean("anfragen")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public RequestController requests() {
		return new RequestController();
	}

	@Bean("downloads")
	@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
	public DownloadsController downloads(@Value("${literature.exportUrl}") String literatureExportURL) {
		DownloadsController controller = new DownloadsController();
		// The URL from literature.exportUrl is set on each new downloads controller.
		controller.setLiteratureExportURL(literatureExportURL);
		return controller;
	}
}
