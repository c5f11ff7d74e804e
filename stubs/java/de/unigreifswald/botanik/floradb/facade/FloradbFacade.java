/*
 * Stand-in for the floradb backend (not available): the synchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

import java.util.Collection;
import java.util.List;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.types.DataShareOption;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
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
}
