/*
 * Stand-in for the floradb backend (not available): the in-memory service. It starts with the
 * taxon list of floradb/taxa.csv ("taxonMeaningId;name[;authority[;parentMeaningId]]" per line; the
 * first name of a meaning id is its preferred name, the others are its synonyms) and the surveys of
 * floradb/surveys.csv ("id;parentId;title;availability"); found taxa are kept in the ehcache cache
 * "taxa". The plots are kept in a SampleStore.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;
import org.springframework.cache.annotation.Cacheable;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.notification.NotificationService;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.unigreifswald.botanik.floradb.types.CommentedType;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;

public class FloradbFacadeImpl implements FloradbFacade {

	private final UserGroupModel userGroupModel;
	private final NotificationService notificationService;
	private final List<Taxon> taxa;
	private final Map<Integer, Survey> surveys = new ConcurrentHashMap<>();
	private final SampleStore sampleStore = new SampleStore();

	public FloradbFacadeImpl(UserGroupModel userGroupModel, NotificationService notificationService) {
		this.userGroupModel = userGroupModel;
		this.notificationService = notificationService;
		Map<Integer, String> preferedNames = new HashMap<>();
		taxa = read("taxa.csv", cols -> new Taxon(Integer.parseInt(cols[0]), cols[1], cols.length > 2 ? cols[2] : null,
				preferedNames.computeIfAbsent(Integer.parseInt(cols[0]), id -> cols[1]),
				cols.length > 3 ? Integer.parseInt(cols[3]) : 0));
		taxa.sort(Comparator.comparing(Taxon::getName));
		read("surveys.csv", cols -> new Survey(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]), cols[2], Survey.Availability.valueOf(cols[3])))
				.forEach(survey -> surveys.put(survey.getId(), survey));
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
	@Cacheable(cacheNames = "taxa", key = "{#p0.name, #p1, #p2}")
	public List<Taxon> findTaxa(TaxaFilter filter, int offset, int max) {
		String prefix = StringUtils.defaultString(filter.getName()).toLowerCase();
		return taxa.stream().filter(t -> t.getName().toLowerCase().startsWith(prefix)).skip(offset)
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
		return surveys.get(surveyId);
	}

	@Override
	public SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dataShareOption) {
		return surveys.get(surveyId);
	}

	@Override
	public List<SurveyHeader> findAllSurveyHeaders(FloraDbContext context) {
		return new ArrayList<>(surveys.values());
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

	// the plots: kept in the SampleStore

	@Override
	public void saveOrUpdate(Sample sample, FloraDbContext context) {
		sampleStore.save(sample);
	}

	@Override
	public Sample loadSample(UUID uuid, FloraDbContext context, DataShareOption dataShareOption) {
		return sampleStore.load(uuid, context);
	}

	@Override
	public void delete(Sample sample) {
		sampleStore.delete(sample);
	}

	@Override
	public void delete(Occurrence occurrence) {
		sampleStore.delete(occurrence);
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
	 * The stand-in's taxon list marks no species as protected, so none is blocked.
	 */
	@Override
	public Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> surveyIds, FloraDbContext context) {
		return new HashSet<>();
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
}
