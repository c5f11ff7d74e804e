/*
 * Stand-in for the floradb backend (not available): the asynchronous service interface.
 */
package de.unigreifswald.botanik.floradb.facade;

public interface FloradbAsyncFacade {
}
