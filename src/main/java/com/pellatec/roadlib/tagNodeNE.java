/*
 * Wraps a native struct holding a north and an east double, accessed through roadLibJNI with the
 * stored address. The public constructor allocates and owns it. delete frees owned memory once and
 * zeroes the address.
 */
package com.pellatec.roadlib;

public class tagNodeNE {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected tagNodeNE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagNodeNE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Checking for 0 first lets delete be called again, or after finalize, without a second free.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagNodeNE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNorth(double value) {
    roadLibJNI.tagNodeNE_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadLibJNI.tagNodeNE_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagNodeNE_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadLibJNI.tagNodeNE_east_get(swigCPtr, this);
  }

  /**
   * Owned allocation, freed by delete or finalize.
   */
  public tagNodeNE() {
    this(roadLibJNI.new_tagNodeNE(), true);
  }

}
