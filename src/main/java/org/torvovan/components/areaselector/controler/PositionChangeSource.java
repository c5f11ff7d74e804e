/*
 * Enumerates four position change source constants: MAP, FIELD, MTB, SEARCH.
 */
package org.torvovan.components.areaselector.controler;

public enum PositionChangeSource {
  MAP, FIELD, MTB, SEARCH;
}
