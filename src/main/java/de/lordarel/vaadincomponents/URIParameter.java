package de.lordarel.vaadincomponents;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * A navigation state "view/p0/p1" split into the view name and its path parameters. Index 0 is
 * the first segment after the view name; the segments are URL-decoded.
 */
public class URIParameter implements Serializable {

	private final String[] pathParameters;

	private URIParameter(String[] pathParameters) {
		this.pathParameters = pathParameters;
	}

	public static URIParameter parse(String state) {
		String[] segments = StringUtils.defaultString(state).split("/", 2);
		return new URIParameter(extractPathParameters(segments.length > 1 ? segments[1] : ""));
	}

	/**
	 * The parameters of "p0/p1" without a view name; never null, empty segments at the end are
	 * dropped.
	 */
	public static String[] extractPathParameters(String parameters) {
		if (StringUtils.isEmpty(parameters)) {
			return new String[0];
		}
		return Arrays.stream(parameters.split("/")).map(URIParameter::decode).toArray(String[]::new);
	}

	private static String decode(String segment) {
		try {
			return URLDecoder.decode(segment, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return segment;
		}
	}

	public String[] getPathParamters() {
		return pathParameters.clone();
	}

	/**
	 * Null when the parameter is absent or empty.
	 */
	public String getPathParameter(int index) {
		return index >= 0 && index < pathParameters.length ? StringUtils.trimToNull(pathParameters[index]) : null;
	}
}
