/*
 * Stand-in for the floradb backend (not available): the in-memory service. It starts with the
 * taxon list of floradb/taxa.csv ("taxonMeaningId;name" per line) and the surveys of
 * floradb/surveys.csv ("id;parentId;title;availability"); found taxa are kept in the ehcache cache "taxa".
 */
package de.unigreifswald.botanik.floradb.facade;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.cache.annotation.Cacheable;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.notification.NotificationService;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Person;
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

	public FloradbFacadeImpl(UserGroupModel userGroupModel, NotificationService notificationService) {
		this.userGroupModel = userGroupModel;
		this.notificationService = notificationService;
		taxa = read("taxa.csv", cols -> new Taxon(Integer.parseInt(cols[0]), cols[1]));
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
}
