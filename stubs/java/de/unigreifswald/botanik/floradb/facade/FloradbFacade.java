/*
 * Stand-in for the floradb backend (not available): the synchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.infinitenature.commons.pagination.OffsetRequest;
import org.infinitenature.commons.pagination.Page;
import org.infinitenature.commons.pagination.PageRequest;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.ClearingHeaderList;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.unigreifswald.botanik.floradb.types.EmailMessage;
import de.unigreifswald.botanik.floradb.types.CommentedType;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.LoadSamplesResponse;
import de.unigreifswald.botanik.floradb.types.LogMessage;
import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.OccurrenceFilter;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.SampleMin;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.SurveyStatistic;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.TaxaFilter;
import de.unigreifswald.botanik.floradb.types.MapSet;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;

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
	Survey saveOrUpdate(Survey survey);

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

	/**
	 * Checks the plot by bean validation (FloradbValidationException) and stores it with its
	 * occurrences.
	 */
	void saveOrUpdate(Sample sample, FloraDbContext context);

	/**
	 * The stored plot, or null.
	 */
	Sample loadSample(UUID uuid, FloraDbContext context, DataShareOption dataShareOption);

	void delete(Sample sample);

	/**
	 * Deletes the occurrence from its plot; one that was never stored is ignored.
	 */
	void delete(Occurrence occurrence);

	/**
	 * Adds the comment of the context's user to a plot or an occurrence.
	 */
	void addComment(CommentedType target, Comment comment, FloraDbContext context);

	/**
	 * The page (1-based) of the occurrences the filter selects, sorted by the name of an
	 * OccurrenceModel.SortField, each with its plot.
	 */
	Page<Occurrence> getOccurrencePage(OccurrenceFilter filter, PageRequest pageRequest, FloraDbContext context,
			DataShareOption dataShareOption);

	/**
	 * All names of the taxon meaning, the preferred one included.
	 */
	Set<Taxon> findSynonyms(int taxonMeaningId);

	/**
	 * The names (synonyms included) of the taxa used in the stored occurrences, sorted by name.
	 */
	List<Taxon> findUsedTaxa(FloraDbContext context);

	/**
	 * The preferred names of the taxa used in the stored occurrences, sorted by name.
	 */
	List<Taxon> findUsedPrefferedTaxa(FloraDbContext context);

	/**
	 * The preferred names of the taxa with occurrences in the surveys (all surveys if none given),
	 * for which distribution maps can be drawn.
	 */
	List<Taxon> findAvailableMaps(Set<Integer> surveyIds, FloraDbContext context);

	/**
	 * The taxa below the taxon meaning (only its direct children if asked), preferred names only
	 * unless synonyms are allowed.
	 */
	List<Taxon> findTaxonChildren(int taxonMeaningId, boolean onlyDirectChildren, boolean allowSynonyms);

	/**
	 * The meaning ids of the taxa whose records are blocked (protected species) in the surveys.
	 */
	Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> surveyIds, FloraDbContext context);

	/**
	 * The ids of the parent surveys of the surveys.
	 */
	Collection<Integer> findParentSurveyIds(Set<Integer> surveyIds);

	/**
	 * The set of distribution maps with this id, or null.
	 */
	MapSet getMapSet(String mapSetId);
	// the uploads and imports

	/**
	 * Reads an uploaded relevé table into surveys, plots and occurrences (FloradbAccessRulesViolationException
	 * for a user who may not import; his file is kept).
	 */
	LoadSamplesResponse loadSamplesFromFile(File file, String fileName, FloraDbContext context);

	/**
	 * Imports the plots into their survey (a new one is stored first).
	 */
	void createImportJob(List<Sample> samples, User starter, String surveyTitle);

	/**
	 * The stored survey of this title and owner (the context's person if none), or null.
	 */
	Survey getSurveyByNameAndOwner(String title, Person owner, FloraDbContext context);

	/**
	 * The codes of the named locations; each is also the message key of the location's name.
	 */
	List<String> getLocationCodes();

	List<Position> findPositions(List<String> codes);

	/**
	 * Keeps an uploaded file for manual processing.
	 */
	void saveUploadFile(File file, String fileName, FloraDbContext context);

	/**
	 * The number of import jobs the user started; of all jobs for no user.
	 */
	int countImportJob(User user);

	/**
	 * The import jobs the user started (all for no user), newest first.
	 */
	List<ImportJob> findAllByUser(User user, OffsetRequest offsetRequest);

	/**
	 * All stored plots, as copies for the context.
	 */
	List<Sample> findAllSamples(FloraDbContext context);
	// the spreadsheet import and the plot-list data request

	/**
	 * The persons of this first name, last name (ignoring case), e-mail and id; a null filter
	 * matches every person.
	 */
	List<Person> findPerson(String firstName, String lastName, String email, Integer id);

	/**
	 * The person of this id, or null.
	 */
	Person loadPerson(int id);

	/**
	 * The taxon with this key of an outside taxon list (e.g. its GermanSL number), or null.
	 */
	Taxon loadByExternalKey(String externalKey, int taxonListId);

	/**
	 * Keeps an imported file in the archive.
	 */
	void saveToArchive(File file, String fileName, FloraDbContext context);

	/**
	 * The stored plots of the survey with these uuids.
	 */
	List<SampleMin> findSamplesBySurveyAndUUIDs(int surveyId, List<UUID> uuids);

	/**
	 * The stored plots of the survey with these numbers in the relevé table they came from.
	 */
	List<SampleMin> findSamplesBySurveyAndReleveNrs(int surveyId, List<Integer> releveNrs);

	/**
	 * Sends the data request: the cart with its plots is stored as requesting, with one open
	 * clearing for each survey of its plots, in which the survey's owner (the data owner) is asked.
	 */
	void requestData(ShoppingCart shoppingCart, FloraDbContext context, boolean collectData);
	// shopping carts, their clearings and exports

	/**
	 * A page of the carts of the owner in the status whose name contains the filter (ignoring
	 * case); a null owner or status and an empty filter match every cart.
	 */
	List<ShoppingCartHeader> findShoppingCartHeaders(Person owner, ShoppingCart.Status status, String nameFilter, OffsetRequest offsetRequest);

	int countShoppingCarts(Person owner, ShoppingCart.Status status, String nameFilter);

	/**
	 * The stored cart, or null.
	 */
	ShoppingCart loadShoppingCart(UUID uuid, FloraDbContext context, DataShareOption dataShareOption);

	void delete(ShoppingCart shoppingCart, FloraDbContext context);

	void publish(ShoppingCart shoppingCart, FloraDbContext context);

	/**
	 * Sets the number of plots the cart's selection criteria select.
	 */
	void updateShoppingCartSampleCount(ShoppingCart shoppingCart);

	/**
	 * Collects the stored cart's plots anew from its selection criteria.
	 */
	void collect(ShoppingCartHeader shoppingCart);

	Clearing findClearingById(Integer id);

	/**
	 * The clearings of the cart in which this person is asked as data owner.
	 */
	List<ClearingHeader> findClearingHeaders(Integer shoppingCartId, Person dataOwner);

	void updateClearingHeaders(ClearingHeaderList clearingHeaders, ClearingHeader.Status status, FloraDbContext context);

	/**
	 * The number of carts asking this data owner, open while one of his clearings of it is open.
	 */
	int countShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerPersonId);

	List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerPersonId,
			OffsetRequest offsetRequest);

	void sendEmailMessage(EmailMessage message);
}
