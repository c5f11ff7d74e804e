/*
 * Stand-in for the floradb backend (not available): the links of a taxon to pages about it at
 * outside services, found there by its preferred name.
 */
package de.unigreifswald.botanik.floradb.links;

import de.unigreifswald.botanik.floradb.types.Taxon;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ExternalLinkFactory {

	public enum Destination {
		WIKIPEDIA("de.wikipedia.org", "/wiki/"),
		WIKIMEDIA_COMMONS("commons.wikimedia.org", "/wiki/Category:"),
		GBIF("www.gbif.org", "/species/search?q=");

		private final String server;
		private final String path;

		Destination(String server, String path) {
			this.server = server;
			this.path = path;
		}
	}

	private ExternalLinkFactory() {
	}

	public static String createLink(Taxon taxon, Destination destination) {
		String name = URLEncoder.encode(taxon.getPreferedName(), StandardCharsets.UTF_8);
		return "https://" + destination.server + destination.path
				+ (destination == Destination.GBIF ? name : name.replace("+", "_"));
	}

	public static String getServer(Destination destination) {
		return destination.server;
	}
}
