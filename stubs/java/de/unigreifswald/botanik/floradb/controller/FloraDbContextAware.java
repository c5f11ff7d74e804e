/*
 * Stand-in for the floradb backend (not available): implemented by what takes the session's
 * FloraDbContext.
 */
package de.unigreifswald.botanik.floradb.controller;

public interface FloraDbContextAware {

	void setContext(FloraDbContext context);
}
