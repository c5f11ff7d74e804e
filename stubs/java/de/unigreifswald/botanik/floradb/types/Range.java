/*
 * Stand-in for the floradb backend (not available): a class of a statistic, from (inclusive) to
 * (exclusive; null for open), with the number of plots in it.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class Range implements Serializable {

	private final int from;
	private final Integer to;
	private int count;

	public Range(int from, Integer to) {
		this.from = from;
		this.to = to;
	}

	public int getFrom() {
		return from;
	}

	public Integer getTo() {
		return to;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean contains(int value) {
		return value >= from && (to == null || value < to);
	}

	/**
	 * "from-to", or "&gt;from" for an open class.
	 */
	@Override
	public String toString() {
		return to == null ? ">" + from : from + "-" + to;
	}
}
