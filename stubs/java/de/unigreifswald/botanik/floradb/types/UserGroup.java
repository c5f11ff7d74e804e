/*
 * Stand-in for the floradb backend (not available): a named group of users, e.g. "12_admin".
 */
package de.unigreifswald.botanik.floradb.types;

public interface UserGroup {

	String getName();
}
