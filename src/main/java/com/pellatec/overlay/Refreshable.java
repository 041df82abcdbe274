/*
 * Abstract callback whose single refresh method each subclass must implement.
 */
package com.pellatec.overlay;

public abstract class Refreshable {
  public abstract void refresh();
}
