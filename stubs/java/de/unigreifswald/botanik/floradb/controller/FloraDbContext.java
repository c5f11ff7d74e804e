/*
 * Stand-in for the floradb backend (not available): the state of one browser session - the
 * portal settings and the login state. Admin rights and the approval follow from the group
 * names "<portalTopSurveyId>_admin" and "<portalTopSurveyId>_approved".
 */
package de.unigreifswald.botanik.floradb.controller;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserInfo;

public class FloraDbContext implements Serializable {

	private int portalTopSurveyId;
	private int dataEntrySurveyId;
	private int indiciaWebsiteId;
	private String mapsURL;
	private boolean loggedIn;
	private User user;
	private UserInfo userInfo;
	private Set<UserGroup> userGroups = new HashSet<>();
	private boolean termsOfUseAgreed;
	private Set<Integer> surveyIds = new HashSet<>();
	private Set<String> mapSets = new LinkedHashSet<>();

	public FloraDbContext() {
	}

	/**
	 * A copy of the other session's state, e.g. for work done after its request.
	 */
	public FloraDbContext(FloraDbContext other) {
		portalTopSurveyId = other.portalTopSurveyId;
		dataEntrySurveyId = other.dataEntrySurveyId;
		indiciaWebsiteId = other.indiciaWebsiteId;
		mapsURL = other.mapsURL;
		loggedIn = other.loggedIn;
		user = other.user;
		userInfo = other.userInfo;
		userGroups = new HashSet<>(other.userGroups);
		termsOfUseAgreed = other.termsOfUseAgreed;
		surveyIds = new HashSet<>(other.surveyIds);
		mapSets = new LinkedHashSet<>(other.mapSets);
	}

	public int getPortalTopSurveyId() {
		return portalTopSurveyId;
	}

	public void setPortalTopSurveyId(int portalTopSurveyId) {
		this.portalTopSurveyId = portalTopSurveyId;
	}

	public int getDataEntrySurveyId() {
		return dataEntrySurveyId;
	}

	public void setDataEntrySurveyId(int dataEntrySurveyId) {
		this.dataEntrySurveyId = dataEntrySurveyId;
	}

	public int getIndiciaWebsiteId() {
		return indiciaWebsiteId;
	}

	public void setIndiciaWebsiteId(int indiciaWebsiteId) {
		this.indiciaWebsiteId = indiciaWebsiteId;
	}

	public String getMapsURL() {
		return mapsURL;
	}

	public void setMapsURL(String mapsURL) {
		this.mapsURL = mapsURL;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * The person of the logged-in user, or null.
	 */
	public Person getCurrentPerson() {
		return user == null ? null : user.getPerson();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public Set<UserGroup> getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(Set<UserGroup> userGroups) {
		this.userGroups = userGroups;
	}

	public void setTermsOfUseAgreed(boolean termsOfUseAgreed) {
		this.termsOfUseAgreed = termsOfUseAgreed;
	}

	public boolean isPortalAdmin() {
		return inGroup("admin");
	}

	public boolean isApproved() {
		return inGroup("approved");
	}

	private boolean inGroup(String suffix) {
		return userGroups.stream().anyMatch(g -> g.getName().equals(portalTopSurveyId + "_" + suffix));
	}

	/**
	 * The ids of the portal's surveys: its top survey and those below it.
	 */
	public Set<Integer> getSurveyIds() {
		return surveyIds;
	}

	public void setSurveyIds(Set<Integer> surveyIds) {
		this.surveyIds = surveyIds;
	}

	/**
	 * The ids of the portal's sets of distribution maps.
	 */
	public Set<String> getMapSets() {
		return mapSets;
	}

	public void setMapSets(Set<String> mapSets) {
		this.mapSets = mapSets;
	}
}
