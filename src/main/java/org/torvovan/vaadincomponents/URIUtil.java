/*
 * Converts between URIParams and fragment strings of the form "!key=value;key=value".
 * createURIParams drops the "!", splits on ";" and cuts each piece at its first "=", storing only
 * taxonName and viewId values. createURIFragment writes the taxon name alone and no other field.
 */
package org.torvovan.vaadincomponents;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utility class for creating and parsing uri params or uri fragments,
 * respectively. Valid URIParams get exchanged as fragment part of the URI,
 * i.e.:
 * 
 * http://portal.example#!taxonName=Bombina%20bombina
 * http://portal.example#!sampleUUID=12345
 * http://portal.example#!shoppingCartUUID=12345
 * http://portal.example#!hash=abcdef
 * http://portal.example#!surveyId=1
 * 
 */
public class URIUtil {

	private static final Logger LOGGER = Logger.getLogger(URIUtil.class);

	private static final String TAXON_NAME = "taxonName";
	public static final String VIEW_ID = "viewId";
	private static final String HASH = "hash";
	private static final String SURVEY_ID = "surveyId";
	private static final String SAMPLE_UUID = "sampleUUID";
	private static final String SHOPPING_CART_UUID = "shoppingCartUUID";

	private static final String PREFIX = "!";
	private static final String SEPERATOR = ";";

	public static URIParams createURIParams(String uriFragment) {
		URIParams uriParams = new URIParams();
		// A null fragment, or one without the "!" prefix, yields a URIParams with both fields
		// null.
		if (uriFragment != null && uriFragment.startsWith(PREFIX)) {
			// "!taxonName=Abies;viewId=map" gives the pieces "taxonName=Abies" and "viewId=map".
			String[] fragments = uriFragment.substring(1).split(SEPERATOR);
			for (String fragment : fragments) {
				String value = null;
				// split array by first occurrence of "=" e.g.
				// observationId=282 -->
				// ["observationId", "282"]
				String key;
				// Only the first "=" separates, so "taxonName=a=b" gives the value "a=b". A piece
				// with no "=" keeps a null value, so a bare "viewId" sets the view id to null.
				// Values are stored as written, without percent-decoding.
				int index = fragment.indexOf("=");
				if (index != -1) {
					key = fragment.substring(0, index);
					value = fragment.substring(index + 1);
				} else {
					key = fragment;
				}

				switch (key) {
				case TAXON_NAME:
					uriParams.setTaxonName(value);
					break;
				case SURVEY_ID:
					break;
				case SHOPPING_CART_UUID:
					break;
				case SAMPLE_UUID:
					break;
				case HASH:
					break;
				case VIEW_ID:
					uriParams.setViewId(value);
					break;

				default:
					break;
				}
			}
		}

		return uriParams;
	}

	public static String createURIFragment(URIParams uriParams) {
		// Defaults to a fragment that starts with "!".
		return createURIFragment(uriParams, true);
	}

	public static String createURIFragment(URIParams uriParams, boolean prefixed) {
		StringBuilder sb = new StringBuilder();
		if (prefixed) {
			sb.append(PREFIX);
		}
		Set<String> params = new HashSet<>();
		// A blank taxon name adds nothing, giving "!" alone, or "" when unprefixed.
		if (StringUtils.isNotBlank(uriParams.getTaxonName())) {

			params.add(TAXON_NAME + "=" + uriParams.getTaxonName());
		}

		sb.append(StringUtils.join(params, SEPERATOR));
		return sb.toString();
	}

}
