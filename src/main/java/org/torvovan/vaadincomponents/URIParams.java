/*
 * Holds the taxon name and view id carried in URI fragments; both stay null until set.
 */
package org.torvovan.vaadincomponents;

public class URIParams {

	/**
	 * Shared instance with both fields null, offered as the default crawlable parameter set.
	 */
	public static final URIParams EMPTY_URI_PARAMS = new URIParams();

	/**
	 * name of taxon
	 */
	private String taxonName;

	/**
	 * view id
	 */
	private String viewId;

	public URIParams() {

	}

	public URIParams(String viewId) {
		this.viewId = viewId;
	}

	public String getTaxonName() {
		return taxonName;
	}

	public void setTaxonName(String taxonName) {
		this.taxonName = taxonName;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

}
