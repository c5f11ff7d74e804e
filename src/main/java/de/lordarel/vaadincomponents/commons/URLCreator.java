package de.lordarel.vaadincomponents.commons;

/**
 * Builds the addresses of the map service.
 */
public final class URLCreator {

	private URLCreator() {
	}

	/**
	 * The distribution map of one survey's occurrences, e.g. "http://host/maps/survey/12".
	 */
	public static String createMapsURL(String mapsURL, int surveyId) {
		return mapsURL + "/survey/" + surveyId;
	}

	/**
	 * The small distribution map of one survey for lists, e.g. "http://host/maps/survey/12/thumbnail".
	 */
	public static String createMapThumbnailURL(String mapsURL, int surveyId) {
		return createMapsURL(mapsURL, surveyId) + "/thumbnail";
	}
}
