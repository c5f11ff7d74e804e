/*
 * Stand-in for the floradb backend (not available): the in-memory service. It starts with the
 * taxon list of floradb/taxa.csv ("taxonMeaningId;name[;authority[;parentMeaningId[;group[;geschützt]]]]"
 * per line; the first name of a meaning id is its preferred name, the others are its synonyms; the
 * records of a protected taxon are blocked in the surveys), the map sets of floradb/mapsets.csv
 * ("id;description"), the surveys of floradb/surveys.csv ("id;parentId;title;availability;container") and the publications of
 * floradb/publications.csv ("citeId;author;title;year;code"); found taxa are kept in the ehcache
 * cache "taxa". The plots are kept in a SampleStore. The statistics of the surveys are computed from
 * their plots when a plot is saved or deleted and when the TriggerManager asks; stored images are
 * served by the MediaServlet under mediaURL.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.HashSet;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;
import org.infinitenature.commons.pagination.SortOrder;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.infinitenature.commons.pagination.impl.PageImpl;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.Cacheable;
import org.torvovan.position.PositionFactoryImpl;

import de.lordarel.index.SampleIndex;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.model.ImporterModel;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.notification.NotificationService;
import de.unigreifswald.botanik.floradb.media.MediaServlet;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.LogMessage;
import de.unigreifswald.botanik.floradb.types.MapSet;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Range;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.ClearingHeaderList;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.EmailMessage;
import de.unigreifswald.botanik.floradb.types.ShoppingCartSample;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.unigreifswald.botanik.floradb.types.CommentedType;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;

import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.media.AttachedImage;
import de.unigreifswald.botanik.floradb.types.media.Medium;
import de.unigreifswald.botanik.floradb.types.media.NotUploadedMedium;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;

public class FloradbFacadeImpl implements FloradbFacade {

	private final UserGroupModel userGroupModel;
	private final NotificationService notificationService;
	private final List<Taxon> taxa;
	private final Map<Integer, Survey> surveys = new ConcurrentHashMap<>();
	private final List<SurveyPublication> publications;
	private final Map<Integer, SurveyStatistic> statistics = new ConcurrentHashMap<>();
	private final Map<UUID, ShoppingCart> shoppingCarts = new ConcurrentHashMap<>();
	private final List<LogMessage> logMessages = new CopyOnWriteArrayList<>();
	private final AtomicLong lastLogMessageId = new AtomicLong();
	private String mediaURL = "";
	private final SampleStore sampleStore = new SampleStore();
	private final Set<Integer> protectedTaxa;
	private final Map<String, MapSet> mapSets = new ConcurrentHashMap<>();
	private ImporterModel importerModel;
	private final AtomicInteger lastClearingId = new AtomicInteger();
	private final AtomicInteger lastShoppingCartId = new AtomicInteger();

	public FloradbFacadeImpl(UserGroupModel userGroupModel, NotificationService notificationService) {
		this.userGroupModel = userGroupModel;
		this.notificationService = notificationService;
		Map<Integer, String> preferedNames = new HashMap<>();
		taxa = read("taxa.csv", cols -> new Taxon(Integer.parseInt(cols[0]), cols[1], cols.length > 2 ? StringUtils.trimToNull(cols[2]) : null,
				preferedNames.computeIfAbsent(Integer.parseInt(cols[0]), id -> cols[1]),
				cols.length > 3 ? Integer.parseInt(cols[3]) : 0, cols.length > 4 ? cols[4] : null));
		protectedTaxa = read("taxa.csv", cols -> cols).stream().filter(cols -> cols.length > 5 && "geschützt".equals(cols[5]))
				.map(cols -> Integer.valueOf(cols[0])).collect(Collectors.toSet());
		read("mapsets.csv", cols -> new MapSet(cols[0], cols[1])).forEach(mapSet -> mapSets.put(mapSet.getId(), mapSet));
		taxa.sort(Comparator.comparing(Taxon::getName));
		read("surveys.csv", cols -> new Survey(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]), cols[2], Survey.Availability.valueOf(cols[3])))
				.forEach(survey -> surveys.put(survey.getId(), survey));
		read("surveys.csv", cols -> cols).forEach(cols -> surveys.get(Integer.parseInt(cols[0])).setContainer(Boolean.parseBoolean(cols[4])));
		publications = read("publications.csv", cols -> new SurveyPublication(cols[0], cols[1], cols[2], Integer.valueOf(cols[3]), cols[4]));
		publications.sort(Comparator.comparing(SurveyPublication::getAuthor));
	}

	private static <T> List<T> read(String file, Function<String[], T> mapper) {
		try (InputStream in = FloradbFacadeImpl.class.getResourceAsStream("/floradb/" + file)) {
			return IOUtils.readLines(in, StandardCharsets.UTF_8).stream().filter(StringUtils::isNotBlank)
					.map(line -> StringUtils.stripAll(line.split(";"))).map(mapper).collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	@Cacheable(cacheNames = "taxa", key = "{#p0.name, #p0.externalKey, #p1, #p2}")
	public List<Taxon> findTaxa(TaxaFilter filter, int offset, int max) {
		String prefix = StringUtils.defaultString(filter.getName()).toLowerCase();
		return taxa.stream().filter(t -> t.getName().toLowerCase().startsWith(prefix))
				.filter(t -> filter.getExternalKey() == null || filter.getExternalKey().equals(t.getExternalKey())).skip(offset)
				.limit(max == 0 ? Long.MAX_VALUE : max).collect(Collectors.toList());
	}

	@Override
	public UserInfo createNewUser(String firstName, String lastName, String email, String street, String zipCode,
			String city, String telephoneNumber, String mobileNumber, String organization) throws FloradbException {
		UserInfo userInfo = userGroupModel.createUser(firstName, lastName, email, street, zipCode, city, telephoneNumber,
				mobileNumber, organization);
		notificationService.newToken(userGroupModel.resetPassword(email));
		return userInfo;
	}

	@Override
	public Survey loadSurvey(int surveyId, DataShareOption dataShareOption) {
		return surveys.containsKey(surveyId) ? copy(surveys.get(surveyId)) : null;
	}

	@Override
	public SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dataShareOption) {
		return loadSurvey(surveyId, dataShareOption);
	}

	@Override
	public List<SurveyHeader> findAllSurveyHeaders(FloraDbContext context) {
		return surveys.values().stream().map(this::copy).collect(Collectors.toList());
	}

	/**
	 * A copy of a stored survey with the number of its child surveys.
	 */
	private Survey copy(Survey stored) {
		Survey survey = new Survey(stored);
		survey.setNumberOfChildSurveys((int) surveys.values().stream().filter(s -> s.getParentId() == stored.getId()).count());
		return survey;
	}

	@Override
	public List<Person> findAllPersons() {
		return userGroupModel.findAllUsers().stream().map(u -> new Person(((UserInfoImpl) u).getIndiciaUserId(),
				u.getFirstName(), u.getLastName(), u.getEmail())).sorted().collect(Collectors.toList());
	}

	@Override
	public Collection<Integer> findChildSurveyIds(int surveyId) {
		List<Integer> childIds = new ArrayList<>();
		surveys.values().stream().filter(s -> s.getParentId() == surveyId).forEach(child -> {
			childIds.add(child.getId());
			childIds.addAll(findChildSurveyIds(child.getId()));
		});
		return childIds;
	}

	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	@Override
	public Survey saveOrUpdate(Survey survey) {
		if (survey.getId() == 0) {
			survey.setId(surveys.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1);
		}
		List<Medium<Survey>> media = new ArrayList<>();
		for (Medium<Survey> medium : survey.getMedia()) {
			media.add(medium instanceof NotUploadedMedium ? store((NotUploadedMedium<Survey>) medium) : medium);
		}
		survey.getMedia().clear();
		survey.getMedia().addAll(media);
		survey.setModificationDate(LocalDateTime.now().withNano(0));
		surveys.put(survey.getId(), new Survey(survey));
		return survey;
	}

	private AttachedImage<Survey> store(NotUploadedMedium<Survey> medium) {
		String name = UUID.randomUUID() + "-" + StringUtils.defaultString(medium.getFileName()).replaceAll("[^\\w.]", "_");
		MediaServlet.store(name, medium.getImage());
		try {
			URL url = new URL(mediaURL + "/" + name);
			return new AttachedImage<>(url, url, medium.getTitle());
		} catch (MalformedURLException e) {
			throw new IllegalStateException("media.url is no URL: " + mediaURL, e);
		}
	}

	@Override
	public void delete(Survey survey, FloraDbContext context) {
		for (int id : findChildSurveyIds(survey.getId())) {
			surveys.remove(id);
			statistics.remove(id);
		}
		surveys.remove(survey.getId());
		statistics.remove(survey.getId());
		log(LogMessage.Event.DELETE, LogMessage.Status.SUCCESS, survey.getId(), null);
	}

	@Override
	public List<SurveyPublication> findAllPublications() {
		List<SurveyPublication> all = new ArrayList<>();
		all.add(SurveyPublication.NO_PUBLICATION);
		all.addAll(publications);
		return all;
	}

	@Override
	public Page<SurveyPublication> findPublications(String title, String author, String code, PageRequest pageRequest) {
		List<SurveyPublication> found = publications.stream()
				.filter(p -> StringUtils.containsIgnoreCase(p.getTitle(), title) && StringUtils.containsIgnoreCase(p.getAuthor(), author)
						&& StringUtils.containsIgnoreCase(p.getCode(), code))
				.sorted(comparator(pageRequest, "author", Comparator.comparing(SurveyPublication::getAuthor))
						.thenComparing(SurveyPublication::getYear, Comparator.nullsLast(Comparator.naturalOrder())))
				.collect(Collectors.toList());
		return new PageImpl<>(found.stream().map(SurveyPublication::new).collect(Collectors.toList()), pageRequest);
	}

	/**
	 * Compares by the request's sort field (a bean property), else by the default.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> Comparator<T> comparator(OffsetRequest request, String defaultField, Comparator<T> defaultComparator) {
		Comparator<T> comparator = defaultComparator;
		String field = request.getSortField() == null ? defaultField : request.getSortField();
		if (!field.equals(defaultField)) {
			comparator = Comparator.comparing(bean -> {
				try {
					return (Comparable) new PropertyDescriptor(field, bean.getClass(), "get" + StringUtils.capitalize(field), null)
							.getReadMethod().invoke(bean);
				} catch (Exception e) {
					throw new IllegalArgumentException("No sort field " + field, e);
				}
			}, Comparator.nullsLast(Comparator.naturalOrder()));
		}
		return request.getSortOrder() == SortOrder.DESC ? comparator.reversed() : comparator;
	}

	private static <T> List<T> slice(List<T> all, OffsetRequest request) {
		return all.stream().skip(request.getOffset()).limit(request.getLimit()).collect(Collectors.toList());
	}

	@Override
	public SurveyStatistic loadSurveyStatistic(int surveyId) {
		return statistics.getOrDefault(surveyId, new SurveyStatistic(surveyId));
	}

	@Override
	public List<SurveyStatistic> findAllSurveyStatistics(FloraDbContext context, List<SurveyHeader> surveyHeaders) {
		return surveyHeaders.stream().map(header -> loadSurveyStatistic(header.getId())).collect(Collectors.toList());
	}

	@Override
	public List<SurveyHeader> findSurveyHeaders(int websiteId, int parentSurveyId, String titleFilter, OffsetRequest offsetRequest,
			DataShareOption dataShareOption) {
		return slice(surveys(parentSurveyId, titleFilter).sorted(comparator(offsetRequest, "title",
				Comparator.comparing(SurveyHeader::getTitle, String.CASE_INSENSITIVE_ORDER))).collect(Collectors.toList()), offsetRequest);
	}

	@Override
	public int countSurveyHeaders(int parentSurveyId, String titleFilter) {
		return (int) surveys(parentSurveyId, titleFilter).count();
	}

	private Stream<SurveyHeader> surveys(int parentSurveyId, String titleFilter) {
		return surveys.values().stream().filter(s -> parentSurveyId == 0 || s.getParentId() == parentSurveyId)
				.filter(s -> StringUtils.containsIgnoreCase(s.getTitle(), StringUtils.defaultString(titleFilter))).map(this::copy);
	}

	@Override
	public Taxon loadPreferredTaxon(int taxonMeaningId) {
		return taxa.stream().filter(t -> t.getTaxonMeaningId() == taxonMeaningId).findFirst().orElse(null);
	}

	@Override
	public Sample getPreviewSample(int surveyId, FloraDbContext context) {
		return plots(surveyId).stream().max(Comparator.comparingInt(sample -> sample.getOccurrences().size())).orElse(null);
	}

	/**
	 * The plots of the survey and the surveys below it.
	 */
	private List<Sample> plots(int surveyId) {
		Set<Integer> surveyIds = new HashSet<>(findChildSurveyIds(surveyId));
		surveyIds.add(surveyId);
		return sampleStore.findAll(new FloraDbContext()).stream()
				.filter(sample -> sample.getSurvey() != null && surveyIds.contains(sample.getSurvey().getId())).collect(Collectors.toList());
	}

	/**
	 * Computes the statistic of the survey and the surveys above it from their plots.
	 */
	public void updateStatistic(int surveyId) {
		for (Survey survey = surveys.get(surveyId); survey != null; survey = surveys.get(survey.getParentId())) {
			statistics.put(survey.getId(), computeStatistic(survey.getId(), plots(survey.getId())));
			log(LogMessage.Event.STATISTIC, LogMessage.Status.SUCCESS, survey.getId(), null);
		}
	}

	private SurveyStatistic computeStatistic(int surveyId, List<Sample> plots) {
		SurveyStatistic statistic = new SurveyStatistic(surveyId);
		statistic.setUpdatedOn(LocalDateTime.now());
		statistic.setSampleCount(plots.size());
		Map<Integer, Integer> taxonUsage = new HashMap<>();
		Stream.of(new Range(0, 10), new Range(10, 100), new Range(100, 1000), new Range(1000, 10000), new Range(10000, null))
				.forEach(statistic.getSamplesPerPrecision()::add);
		for (Sample plot : plots) {
			LocalDate date = plot.getDate() == null ? null : plot.getDate().getEndDate();
			if (date != null) {
				statistic.setEarliestSample(Stream.of(date, statistic.getEarliestSample()).filter(Objects::nonNull).min(LocalDate::compareTo).get());
				statistic.setLatestSample(Stream.of(date, statistic.getLatestSample()).filter(Objects::nonNull).max(LocalDate::compareTo).get());
				statistic.getSamplesPerDecade().merge(date.getYear() / 10 * 10, 1, Integer::sum);
			}
			double coverSum = 0;
			for (Occurrence occurrence : plot.getOccurrences()) {
				statistic.setOccurrenceCount(statistic.getOccurrenceCount() + 1);
				taxonUsage.merge(occurrence.getTaxon().getTaxonMeaningId(), 1, Integer::sum);
				coverSum += occurrence.getCoverage() == null || occurrence.getCoverage().getMean() == null ? 0 : occurrence.getCoverage().getMean();
			}
			statistic.getSamplesPerCoverage().merge((int) coverSum / 10 * 10, 1, Integer::sum);
			statistic.getSamplesPerPrecision().stream().filter(r -> plot.getPrecision() != null && r.contains(plot.getPrecision()))
					.forEach(r -> r.setCount(r.getCount() + 1));
			statistic.getSamplesPerAvailability().merge(surveys.get(plot.getSurvey().getId()).getAvailability(), 1, Integer::sum);
		}
		statistic.setDistinctTaxa(taxonUsage.size());
		taxonUsage.entrySet().stream().sorted(Map.Entry.<Integer, Integer> comparingByValue().reversed()).limit(10)
				.forEach(e -> statistic.getMostUsedTaxa().add(new SurveyStatistic.TaxonUsage(e.getKey(), e.getValue())));
		return statistic;
	}

	@Override
	public List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status) {
		return findShoppingCartHeaders(owner, status, "", new OffsetRequestImpl(0, Integer.MAX_VALUE));
	}

	/**
	 * Stores a copy; a new cart gets the next id, the stored owner is the cart's owner.
	 */
	@Override
	public ShoppingCart save(ShoppingCart shoppingCart, FloraDbContext context) {
		if (shoppingCart.getId() == null) {
			shoppingCart.setId(lastShoppingCartId.incrementAndGet());
		}
		if (shoppingCart.getOwner() != null) {
			shoppingCart.setOwnerId(shoppingCart.getOwner().getId());
		}
		shoppingCarts.put(shoppingCart.getUuid(), new ShoppingCart(shoppingCart));
		return shoppingCart;
	}

	@Override
	public void addCriterion(ShoppingCartHeader shoppingCart, SelectionCriterion criterion) {
		ShoppingCart stored = shoppingCarts.get(shoppingCart.getUuid());
		stored.getSelectionCriteria().add(criterion);
		updateShoppingCartSampleCount(stored);
	}

	/**
	 * Notes an event of the backend for the admins.
	 */
	public void log(LogMessage.Event event, LogMessage.Status status, int entityId, String cause) {
		logMessages.add(new LogMessage(lastLogMessageId.incrementAndGet(), event, status, entityId, cause));
	}

	@Override
	public Page<LogMessage> findLogMessages(Set<LogMessage.Event> events, Set<LogMessage.Status> status, OffsetRequest offsetRequest) {
		Predicate<LogMessage> matches = m -> events.contains(m.getEvent()) && status.contains(m.getStatus());
		List<LogMessage> found = logMessages.stream().filter(matches).sorted(Comparator.comparingLong(LogMessage::getId).reversed())
				.collect(Collectors.toList());
		return new PageImpl<>(found, offsetRequest);
	}
	// the plots: kept in the SampleStore

	@Override
	public void saveOrUpdate(Sample sample, FloraDbContext context) {
		sampleStore.save(sample);
		plotChanged(sample);
	}

	/**
	 * Like a trigger of the database: the statistics of the plot's survey follow its plots.
	 */
	private void plotChanged(Sample sample) {
		if (sample != null && sample.getSurvey() != null && surveys.containsKey(sample.getSurvey().getId())) {
			updateStatistic(sample.getSurvey().getId());
		}
	}

	@Override
	public Sample loadSample(UUID uuid, FloraDbContext context, DataShareOption dataShareOption) {
		return sampleStore.load(uuid, context);
	}

	@Override
	public void delete(Sample sample) {
		sampleStore.delete(sample);
		plotChanged(sample);
	}

	@Override
	public void delete(Occurrence occurrence) {
		sampleStore.delete(occurrence);
		plotChanged(occurrence.getSample());
	}

	@Override
	public void addComment(CommentedType target, Comment comment, FloraDbContext context) {
		sampleStore.addComment(target, comment, context);
	}

	@Override
	public Page<Occurrence> getOccurrencePage(OccurrenceFilter filter, PageRequest pageRequest, FloraDbContext context,
			DataShareOption dataShareOption) {
		Set<Integer> taxonMeaningIds = new HashSet<>();
		if (filter.getTaxonMeaningId() != null) {
			taxonMeaningIds.add(filter.getTaxonMeaningId());
			if (filter.isInclusiveSubTaxa()) {
				findTaxonChildren(filter.getTaxonMeaningId(), false, false).forEach(t -> taxonMeaningIds.add(t.getTaxonMeaningId()));
			}
		}
		return sampleStore.getOccurrencePage(filter, filter.getTaxonMeaningId() == null ? null : taxonMeaningIds, pageRequest,
				context);
	}

	// the taxa

	@Override
	public Set<Taxon> findSynonyms(int taxonMeaningId) {
		return taxa.stream().filter(t -> t.getTaxonMeaningId() == taxonMeaningId).collect(Collectors.toCollection(HashSet::new));
	}

	@Override
	public List<Taxon> findUsedTaxa(FloraDbContext context) {
		Set<Integer> meaningIds = usedTaxa(sampleStore.findAll(context)).stream().map(Taxon::getTaxonMeaningId)
				.collect(Collectors.toSet());
		return taxa.stream().filter(t -> meaningIds.contains(t.getTaxonMeaningId())).collect(Collectors.toList());
	}

	@Override
	public List<Taxon> findUsedPrefferedTaxa(FloraDbContext context) {
		return preferedTaxa(usedTaxa(sampleStore.findAll(context)));
	}

	@Override
	public List<Taxon> findAvailableMaps(Set<Integer> surveyIds, FloraDbContext context) {
		return preferedTaxa(usedTaxa(sampleStore.findAll(context).stream()
				.filter(s -> surveyIds.isEmpty() || surveyIds.contains(s.getSurvey().getId())).collect(Collectors.toList())));
	}

	@Override
	public List<Taxon> findTaxonChildren(int taxonMeaningId, boolean onlyDirectChildren, boolean allowSynonyms) {
		List<Taxon> children = new ArrayList<>();
		taxa.stream().filter(t -> t.getParentMeaningId() == taxonMeaningId && t.isPreferedTaxon()).forEach(child -> {
			children.addAll(allowSynonyms ? findSynonyms(child.getTaxonMeaningId()) : List.of(child));
			if (!onlyDirectChildren) {
				children.addAll(findTaxonChildren(child.getTaxonMeaningId(), false, allowSynonyms));
			}
		});
		return children;
	}

	/**
	 * The protected taxa of the taxon list are blocked in every stored survey.
	 */
	@Override
	public Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> surveyIds, FloraDbContext context) {
		return surveyIds.stream().anyMatch(surveys::containsKey) ? new HashSet<>(protectedTaxa) : new HashSet<>();
	}

	@Override
	public Collection<Integer> findParentSurveyIds(Set<Integer> surveyIds) {
		return surveyIds.stream().map(surveys::get).filter(s -> s != null && s.getParentId() != 0).map(Survey::getParentId)
				.collect(Collectors.toSet());
	}

	private static Set<Taxon> usedTaxa(List<Sample> samples) {
		return samples.stream().flatMap(s -> s.getOccurrences().stream()).map(Occurrence::getTaxon).collect(Collectors.toSet());
	}

	private List<Taxon> preferedTaxa(Set<Taxon> used) {
		Set<Integer> meaningIds = used.stream().map(Taxon::getTaxonMeaningId).collect(Collectors.toSet());
		return taxa.stream().filter(t -> t.isPreferedTaxon() && meaningIds.contains(t.getTaxonMeaningId()))
				.collect(Collectors.toList());
	}

	// the distribution maps

	@Override
	public MapSet getMapSet(String mapSetId) {
		return mapSets.get(mapSetId);
	}

	// the uploads and imports: handed on to the ImporterModel; the named locations of
	// floradb/locations.csv ("code;wkt" in EPSG:4326)

	public void setImporterModel(ImporterModel importerModel) {
		this.importerModel = importerModel;
	}

	@Override
	public LoadSamplesResponse loadSamplesFromFile(File file, String fileName, FloraDbContext context) {
		return importerModel.loadSamplesFromFile(file, fileName, context);
	}

	@Override
	public void createImportJob(List<Sample> samples, User starter, String surveyTitle) {
		importerModel.createImportJob(samples, starter, surveyTitle);
	}

	@Override
	public Survey getSurveyByNameAndOwner(String title, Person owner, FloraDbContext context) {
		Person person = owner == null ? context.getUser().getPerson() : owner;
		return surveys.values().stream().filter(s -> s.getTitle().equals(title) && person.equals(s.getOwner())).findFirst()
				.map(this::copy).orElse(null);
	}

	@Override
	public List<String> getLocationCodes() {
		return read("locations.csv", cols -> cols[0]);
	}

	@Override
	public List<Position> findPositions(List<String> codes) {
		return read("locations.csv", cols -> cols).stream().filter(cols -> codes.contains(cols[0])).map(cols -> {
			Position position = new PositionFactoryImpl().create(cols[1], 4326);
			position.setCode(cols[0]);
			return position;
		}).collect(Collectors.toList());
	}

	@Override
	public void saveUploadFile(File file, String fileName, FloraDbContext context) {
		importerModel.saveUploadFile(file, fileName, context);
	}

	@Override
	public int countImportJob(User user) {
		return importerModel.countImportJob(user);
	}

	@Override
	public List<ImportJob> findAllByUser(User user, OffsetRequest offsetRequest) {
		return importerModel.findAllByUser(user, offsetRequest);
	}

	// the plot search

	@Override
	public List<Sample> findAllSamples(FloraDbContext context) {
		return sampleStore.findAll(context);
	}

	// the spreadsheet import and the plot-list data request: plots are found in the SampleStore,
	// requested carts are kept with the other carts

	@Override
	public List<Person> findPerson(String firstName, String lastName, String email, Integer id) {
		return findAllPersons().stream().filter(p -> firstName == null || firstName.equalsIgnoreCase(p.getFirstName()))
				.filter(p -> lastName == null || lastName.equalsIgnoreCase(p.getLastName()))
				.filter(p -> email == null || email.equalsIgnoreCase(p.getEmail())).filter(p -> id == null || id == p.getId())
				.collect(Collectors.toList());
	}

	@Override
	public Person loadPerson(int id) {
		return findPerson(null, null, null, id).stream().findFirst().orElse(null);
	}

	/**
	 * The stand-in's taxon list has no keys of an outside list, so none is found.
	 */
	@Override
	public Taxon loadByExternalKey(String externalKey, int taxonListId) {
		return taxa.stream().filter(t -> externalKey != null && externalKey.equals(t.getExternalKey())).findFirst().orElse(null);
	}

	@Override
	public void saveToArchive(File file, String fileName, FloraDbContext context) {
		importerModel.saveToArchive(file, fileName, context);
	}

	@Override
	public List<SampleMin> findSamplesBySurveyAndUUIDs(int surveyId, List<UUID> uuids) {
		return findSamples(surveyId, sample -> uuids.contains(sample.getUuid()));
	}

	@Override
	public List<SampleMin> findSamplesBySurveyAndReleveNrs(int surveyId, List<Integer> releveNrs) {
		return findSamples(surveyId, sample -> sample.getReleveNumber() != null && releveNrs.contains(sample.getReleveNumber()));
	}

	private List<SampleMin> findSamples(int surveyId, Predicate<Sample> predicate) {
		return sampleStore.findAll(new FloraDbContext()).stream().filter(s -> s.getSurvey().getId() == surveyId).filter(predicate)
				.map(sample -> {
					Survey survey = surveys.getOrDefault(surveyId, sample.getSurvey());
					return new SampleMin(sample.getId(), sample.getUuid(), surveyId, survey.getTitle(),
							survey.getOwner() == null ? null : survey.getOwner().getId());
				}).collect(Collectors.toList());
	}

	/**
	 * With collectData the cart's plots are first collected from its selection criteria.
	 */
	@Override
	public void requestData(ShoppingCart shoppingCart, FloraDbContext context, boolean collectData) {
		if (collectData) {
			collectSamples(shoppingCart);
		}
		shoppingCart.getSamples().stream().collect(Collectors.groupingBy(s -> s.getSampleSurvey().getId(), LinkedHashMap::new,
				Collectors.counting())).forEach((surveyId, plots) -> shoppingCart.getClearings().add(new Clearing(
						lastClearingId.incrementAndGet(), shoppingCart, loadSurvey(surveyId, DataShareOption.NONE), plots.intValue())));
		shoppingCart.setStatus(ShoppingCart.Status.REQUESTING);
		save(shoppingCart, context);
	}

	// shopping carts, their clearings and exports

	@Override
	public List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status, String nameFilter,
			OffsetRequest offsetRequest) {
		return shoppingCarts(owner, status, nameFilter).skip(offsetRequest.getOffset()).limit(offsetRequest.getLimit())
				.collect(Collectors.toList());
	}

	@Override
	public int countShoppingCarts(Person owner, ShoppingCart.Status status, String nameFilter) {
		return (int) shoppingCarts(owner, status, nameFilter).count();
	}

	/**
	 * Copies of the carts of the owner in the status whose name contains the filter (ignoring
	 * case), by id; a null owner or status and an empty filter match every cart.
	 */
	private Stream<ShoppingCartHeader> shoppingCarts(Person owner, ShoppingCart.Status status, String nameFilter) {
		return shoppingCarts.values().stream().filter(cart -> owner == null || cart.getOwnerId() == owner.getId())
				.filter(cart -> status == null || cart.getStatus() == status)
				.filter(cart -> StringUtils.containsIgnoreCase(cart.getName(), StringUtils.defaultString(nameFilter)))
				.sorted(Comparator.comparing(ShoppingCart::getId)).map(ShoppingCart::new);
	}

	@Override
	public ShoppingCart loadShoppingCart(UUID uuid, FloraDbContext context, DataShareOption dataShareOption) {
		ShoppingCart stored = shoppingCarts.get(uuid);
		return stored == null ? null : new ShoppingCart(stored);
	}

	@Override
	public void delete(ShoppingCart shoppingCart, FloraDbContext context) {
		shoppingCarts.remove(shoppingCart.getUuid());
	}

	@Override
	public void publish(ShoppingCart shoppingCart, FloraDbContext context) {
		shoppingCart.setStatus(ShoppingCart.Status.PUBLISHED);
		shoppingCarts.get(shoppingCart.getUuid()).setStatus(ShoppingCart.Status.PUBLISHED);
	}

	/**
	 * The number of plots its selection criteria select now.
	 */
	@Override
	public void updateShoppingCartSampleCount(ShoppingCart shoppingCart) {
		shoppingCart.setNumberOfPlots(selectedSamples(shoppingCart).size());
	}

	/**
	 * Collects the stored cart's plots anew from its selection criteria; a cart without criteria (a
	 * plot list) keeps its plots.
	 */
	@Override
	public void collect(ShoppingCartHeader shoppingCart) {
		ShoppingCart stored = shoppingCarts.get(shoppingCart.getUuid());
		if (!stored.getSelectionCriteria().isEmpty()) {
			collectSamples(stored);
		}
	}

	private void collectSamples(ShoppingCart shoppingCart) {
		shoppingCart.getSamples().clear();
		for (Sample sample : selectedSamples(shoppingCart)) {
			ShoppingCartSample cartSample = new ShoppingCartSample();
			cartSample.setId(sample.getId());
			cartSample.setSampleUUID(sample.getUuid());
			cartSample.setSampleSurvey(loadSurvey(sample.getSurvey().getId(), DataShareOption.NONE));
			cartSample.setSampleOwner(cartSample.getSampleSurvey().getOwner());
			shoppingCart.getSamples().add(cartSample);
		}
		shoppingCart.setNumberOfPlots(shoppingCart.getSamples().size());
	}

	/**
	 * The plots any of the cart's selection criteria selects.
	 */
	private List<Sample> selectedSamples(ShoppingCart shoppingCart) {
		SampleIndex index = new SampleIndex(this);
		Map<UUID, Sample> selected = new LinkedHashMap<>();
		shoppingCart.getSelectionCriteria().forEach(c -> index.findSamples(c).forEach(s -> selected.putIfAbsent(s.getUuid(), s)));
		return new ArrayList<>(selected.values());
	}

	/**
	 * The stored plots of the cart whose clearing was accepted.
	 */
	public List<Sample> findReleasedSamples(UUID shoppingCartUuid) {
		ShoppingCart stored = shoppingCarts.get(shoppingCartUuid);
		Set<Integer> released = stored.getClearings().stream().filter(c -> c.getStatus() == ClearingHeader.Status.ACCEPTED)
				.map(c -> c.getSurvey().getId()).collect(Collectors.toSet());
		return stored.getSamples().stream().filter(s -> released.contains(s.getSampleSurvey().getId()))
				.map(s -> loadSample(s.getSampleUUID(), new FloraDbContext(), DataShareOption.NONE)).filter(Objects::nonNull).collect(Collectors.toList());
	}

	@Override
	public Clearing findClearingById(Integer id) {
		return clearings().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
	}

	private Stream<Clearing> clearings() {
		return shoppingCarts.values().stream().flatMap(cart -> cart.getClearings().stream());
	}

	/**
	 * The clearings of the cart in which this person is asked as data owner (owner of the survey).
	 */
	@Override
	public List<ClearingHeader> findClearingHeaders(Integer shoppingCartId, Person dataOwner) {
		return clearings().filter(c -> c.getCart().getId().equals(shoppingCartId)).filter(c -> dataOwner.equals(c.getSurvey().getOwner()))
				.collect(Collectors.toList());
	}

	@Override
	public void updateClearingHeaders(ClearingHeaderList clearingHeaders, ClearingHeader.Status status, FloraDbContext context) {
		clearingHeaders.getList().forEach(header -> findClearingById(header.getId()).setStatus(status));
	}

	@Override
	public int countShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerPersonId) {
		return (int) shoppingCartsByDataOwner(status, dataOwnerPersonId).count();
	}

	@Override
	public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status,
			Integer dataOwnerPersonId, OffsetRequest offsetRequest) {
		return shoppingCartsByDataOwner(status, dataOwnerPersonId).skip(offsetRequest.getOffset()).limit(offsetRequest.getLimit())
				.collect(Collectors.toList());
	}

	/**
	 * The carts that ask this data owner in clearings: open while one of his clearings is open.
	 */
	private Stream<ShoppingCartHeader> shoppingCartsByDataOwner(DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerPersonId) {
		return shoppingCarts.values().stream().filter(cart -> {
			List<ClearingHeader> own = findClearingHeaders(cart.getId(), new Person(dataOwnerPersonId));
			boolean open = own.stream().anyMatch(c -> c.getStatus() == ClearingHeader.Status.OPEN);
			return !own.isEmpty() && open == (status == DataOwnerShoppingCart.ClearingStatus.OPEN);
		}).sorted(Comparator.comparing(ShoppingCart::getId)).map(ShoppingCart::new);
	}

	@Override
	public void sendEmailMessage(EmailMessage message) {
		notificationService.send(message);
	}
}
