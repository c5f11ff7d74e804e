/*
 * Stand-in for the floradb backend (not available): the state of one browser session - the
 * portal settings and the login state. Admin rights follow from the group names
 * "<surveyId>_admin".
 */
package de.unigreifswald.botanik.floradb.controller;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.UserGroup;

public class FloraDbContext implements Serializable {

	private int portalTopSurveyId;
	private int indiciaWebsiteId;
	private String mapsURL;
	private boolean loggedIn;
	private User user;
	private Set<UserGroup> userGroups = new HashSet<>();

	public int getPortalTopSurveyId() {
		return portalTopSurveyId;
	}

	public void setPortalTopSurveyId(int portalTopSurveyId) {
		this.portalTopSurveyId = portalTopSurveyId;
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

	public User getUser() {
		return user;
	}

	public Set<UserGroup> getUserGroups() {
		return userGroups;
	}

	public boolean isPortalAdmin() {
		return userGroups.stream().anyMatch(g -> g.getName().equals(portalTopSurveyId + "_admin"));
	}
}
