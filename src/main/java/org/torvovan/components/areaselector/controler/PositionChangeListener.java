/*
 * Callback interface whose single method, positionChangend, receives a Position.
 */
package org.torvovan.components.areaselector.controler;

import de.unigreifswald.botanik.floradb.types.Position;

public interface PositionChangeListener {
  public void positionChangend(Position position);
}
