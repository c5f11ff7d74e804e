/*
 * Stand-in for the floradb backend (not available): the asynchronous service, which no screen
 * calls yet.
 */
package de.unigreifswald.botanik.floradb.facade;

public class FloradbAsyncFacadeImpl implements FloradbAsyncFacade {
}
