package org.torvovan.vaadincomponents.floraimport;

import java.io.Serializable;

/**
 * Why the taxon of a row was not found, with the name or number that failed (for
 * NUMBER_AND_TAXA_DO_NOT_MATCH both taxa, "byNumber#byName").
 */
public class TaxaMatchFailureTuple implements Serializable {

	private final TaxaMatchFailure failure;

	private final String reason;

	public TaxaMatchFailureTuple(TaxaMatchFailure failure, String reason) {
		this.failure = failure;
		this.reason = reason;
	}

	public TaxaMatchFailure getFailure() {
		return failure;
	}

	public String getReason() {
		return reason;
	}
}
