/*
 * Wraps a native struct holding two mileages, reached through roadLibJNI getters and setters on
 * the stored address. The public constructor allocates a struct that this wrapper owns. delete,
 * called directly or from finalize, frees it at most once and then zeroes the address.
 */
package com.pellatec.roadlib;

public class tagBrokenChainItem {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing address. If cMemoryOwn is false, delete only forgets the address and leaves
   * the struct alone.
   */
  protected tagBrokenChainItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagBrokenChainItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagBrokenChainItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBeforMileage(double value) {
    // Passing this keeps the wrapper reachable during the native call, so finalize cannot free the
    // struct partway through.
    roadLibJNI.tagBrokenChainItem_beforMileage_set(swigCPtr, this, value);
  }

  public double getBeforMileage() {
    return roadLibJNI.tagBrokenChainItem_beforMileage_get(swigCPtr, this);
  }

  public void setAfterMileage(double value) {
    roadLibJNI.tagBrokenChainItem_afterMileage_set(swigCPtr, this, value);
  }

  public double getAfterMileage() {
    return roadLibJNI.tagBrokenChainItem_afterMileage_get(swigCPtr, this);
  }

  public tagBrokenChainItem() {
    this(roadLibJNI.new_tagBrokenChainItem(), true);
  }

}
