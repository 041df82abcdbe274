/*
 * Abstract touch callback with reset, press, drag, release and move hooks, all taking float
 * coordinates.
 */
package com.pellatec.overlay;

public abstract class TouchListener {
  public abstract void onReset();
  
  public abstract void onPress(float x, float y);
  
  public abstract boolean onDrag(float x, float y, float delta);
  
  public abstract void onRelease(float x, float y);
  
  public abstract void onMove(float x, float y);
}
