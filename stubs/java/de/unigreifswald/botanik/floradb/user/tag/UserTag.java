/*
 * Stand-in for the floradb backend (not available): the marks a user can carry.
 */
package de.unigreifswald.botanik.floradb.user.tag;

public enum UserTag {
	/** the user has agreed to the terms of use */
	TOU_BB_ACCEPTED
}
