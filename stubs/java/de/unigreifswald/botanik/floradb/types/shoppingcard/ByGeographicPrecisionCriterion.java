/*
 * Stand-in for the floradb backend (not available): selects the plots whose place is known at
 * least this precisely (in metres).
 */
package de.unigreifswald.botanik.floradb.types.shoppingcard;

public class ByGeographicPrecisionCriterion extends AbstractCriterion {

	private final int precisionInMeter;

	public ByGeographicPrecisionCriterion(int precisionInMeter) {
		this.precisionInMeter = precisionInMeter;
	}

	public int getPrecisionInMeter() {
		return precisionInMeter;
	}

	@Override
	public String toString() {
		return "ByPrecision(" + precisionInMeter + ")";
	}
}
