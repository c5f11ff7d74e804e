/*
 * Stand-in for the floradb backend (not available): how much of a survey's shared data a request
 * loads.
 */
package de.unigreifswald.botanik.floradb.types;

public enum DataShareOption {
	NONE
}
