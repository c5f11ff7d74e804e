/*
 * Stand-in for the floradb backend (not available): the synchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.LogMessage;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.shoppingcard.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.UserInfo;

public interface FloradbFacade {

	/**
	 * The taxa the filter selects, sorted by name, from offset; max 0 means all.
	 */
	List<Taxon> findTaxa(TaxaFilter filter, int offset, int max);

	/**
	 * Stores a new user without a password and sends him the link to set one.
	 */
	UserInfo createNewUser(String firstName, String lastName, String email, String street, String zipCode, String city,
			String telephoneNumber, String mobileNumber, String organization) throws FloradbException;

	Survey loadSurvey(int surveyId, DataShareOption dataShareOption);

	SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dataShareOption);

	List<SurveyHeader> findAllSurveyHeaders(FloraDbContext context);

	/**
	 * The persons of all accounts.
	 */
	List<Person> findAllPersons();

	/**
	 * The ids of all surveys below this one.
	 */
	Collection<Integer> findChildSurveyIds(int surveyId);

	/**
	 * Stores a new survey (id 0; it gets the next id) or the changes of a stored one; images not
	 * stored yet are stored.
	 */
	void saveOrUpdate(Survey survey);

	/**
	 * Deletes the survey and the surveys below it.
	 */
	void delete(Survey survey, FloraDbContext context);

	/**
	 * NO_PUBLICATION and all publications, by author.
	 */
	List<SurveyPublication> findAllPublications();

	/**
	 * The publications whose title, author and code contain the given texts (ignoring case).
	 */
	Page<SurveyPublication> findPublications(String title, String author, String code, PageRequest pageRequest);

	/**
	 * The statistic of the survey and the surveys below it as last computed.
	 */
	SurveyStatistic loadSurveyStatistic(int surveyId);

	List<SurveyStatistic> findAllSurveyStatistics(FloraDbContext context, List<SurveyHeader> surveys);

	/**
	 * The surveys below parentSurveyId (0: all) whose title contains titleFilter (ignoring case).
	 */
	List<SurveyHeader> findSurveyHeaders(int websiteId, int parentSurveyId, String titleFilter, OffsetRequest offsetRequest,
			DataShareOption dataShareOption);

	int countSurveyHeaders(int parentSurveyId, String titleFilter);

	Taxon loadPreferredTaxon(int taxonMeaningId);

	/**
	 * The plot of the survey (or a survey below it) with the most taxa, or null.
	 */
	Sample getPreviewSample(int surveyId, FloraDbContext context);

	List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status);

	ShoppingCart save(ShoppingCart shoppingCart, FloraDbContext context);

	void addCriterion(ShoppingCartHeader shoppingCart, SelectionCriterion criterion);

	/**
	 * The log messages of these events and states, newest first.
	 */
	Page<LogMessage> findLogMessages(Set<LogMessage.Event> events, Set<LogMessage.Status> status, OffsetRequest offsetRequest);
}
