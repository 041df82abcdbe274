/*
 * Wraps a native struct of six doubles: north, east and height values plus azimuth, slope and
 * vertical slope. Each getter and setter hands the stored address to roadLibJNI. Memory is owned
 * when the public constructor allocated it. delete releases owned memory once, and finalize calls
 * delete as a late fallback.
 */
package com.pellatec.roadlib;

public class tagDatumPalne {
  /**
   * Native address. 0 means nothing is attached, either from the start or after delete.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native struct itself.
   */
  protected boolean swigCMemOwn;

  protected tagDatumPalne(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so a native call receiving it sees no struct.
   */
  protected static long getCPtr(tagDatumPalne obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so that a direct call and finalize cannot both pass the checks and free the same
   * struct twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before freeing, so a repeat call skips this branch.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagDatumPalne(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDatumNorth(double value) {
    roadLibJNI.tagDatumPalne_datumNorth_set(swigCPtr, this, value);
  }

  public double getDatumNorth() {
    return roadLibJNI.tagDatumPalne_datumNorth_get(swigCPtr, this);
  }

  public void setDatumEast(double value) {
    roadLibJNI.tagDatumPalne_datumEast_set(swigCPtr, this, value);
  }

  public double getDatumEast() {
    return roadLibJNI.tagDatumPalne_datumEast_get(swigCPtr, this);
  }

  public void setDatumHeight(double value) {
    roadLibJNI.tagDatumPalne_datumHeight_set(swigCPtr, this, value);
  }

  public double getDatumHeight() {
    return roadLibJNI.tagDatumPalne_datumHeight_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagDatumPalne_azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadLibJNI.tagDatumPalne_azimuth_get(swigCPtr, this);
  }

  public void setSlope(double value) {
    roadLibJNI.tagDatumPalne_slope_set(swigCPtr, this, value);
  }

  public double getSlope() {
    return roadLibJNI.tagDatumPalne_slope_get(swigCPtr, this);
  }

  public void setVerticalSlope(double value) {
    roadLibJNI.tagDatumPalne_verticalSlope_set(swigCPtr, this, value);
  }

  public double getVerticalSlope() {
    return roadLibJNI.tagDatumPalne_verticalSlope_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native struct and marks it owned, so delete will free it.
   */
  public tagDatumPalne() {
    this(roadLibJNI.new_tagDatumPalne(), true);
  }

}
