/*
 * Stand-in for the floradb backend (not available): the corner of a herbarium sheet that takes
 * the label.
 */
package de.unigreifswald.botanik.floradb.types;

public enum HerbaryDocType {
	TOP_RIGHT, TOP_LEFT, BOTTOM_LEFT, BOTTOM_RIGHT
}
