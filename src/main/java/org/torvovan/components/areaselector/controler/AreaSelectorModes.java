/*
 * Enumerates four area selector mode constants: SQUARE, POINT, MTB, RO_SHAPE.
 */
package org.torvovan.components.areaselector.controler;

public enum AreaSelectorModes {
  SQUARE, POINT, MTB, RO_SHAPE;
}
