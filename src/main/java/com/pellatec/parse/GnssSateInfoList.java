/*
 * Java handle over a native record of integer fields plus a vector of GnssSateInfo records,
 * reached through gnssparselibJNI. Integer fields are read and written straight through the stored
 * address. The vector is passed in as a VectorGnssSateInfo and handed out wrapped in a new one. As
 * with GnssSateInfo, delete frees the native object only when this wrapper owns it, then clears
 * the address so it is never freed twice.
 */
package com.pellatec.parse;

public class GnssSateInfoList {
  private long swigCPtr;
  /**
   * Set true by the public constructor, which allocates the native object; false means this
   * wrapper only references memory owned elsewhere.
   */
  protected boolean swigCMemOwn;

  protected GnssSateInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssSateInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the address afterwards turns later calls, including the one from finalize, into
    // no-ops.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssSateInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSatInView(int value) {
    gnssparselibJNI.GnssSateInfoList_satInView_set(swigCPtr, this, value);
  }

  public int getSatInView() {
    return gnssparselibJNI.GnssSateInfoList_satInView_get(swigCPtr, this);
  }

  public void setSatInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_satInLock_set(swigCPtr, this, value);
  }

  public int getSatInLock() {
    return gnssparselibJNI.GnssSateInfoList_satInLock_get(swigCPtr, this);
  }

  public void setGpsInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_gpsInLock_set(swigCPtr, this, value);
  }

  public int getGpsInLock() {
    return gnssparselibJNI.GnssSateInfoList_gpsInLock_get(swigCPtr, this);
  }

  public void setGlonassInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_glonassInLock_set(swigCPtr, this, value);
  }

  public int getGlonassInLock() {
    return gnssparselibJNI.GnssSateInfoList_glonassInLock_get(swigCPtr, this);
  }

  public void setBdInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_bdInLock_set(swigCPtr, this, value);
  }

  public int getBdInLock() {
    return gnssparselibJNI.GnssSateInfoList_bdInLock_get(swigCPtr, this);
  }

  public void setSbasInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_sbasInLock_set(swigCPtr, this, value);
  }

  public int getSbasInLock() {
    return gnssparselibJNI.GnssSateInfoList_sbasInLock_get(swigCPtr, this);
  }

  public void setGaileoInLock(int value) {
    gnssparselibJNI.GnssSateInfoList_gaileoInLock_set(swigCPtr, this, value);
  }

  public int getGaileoInLock() {
    return gnssparselibJNI.GnssSateInfoList_gaileoInLock_get(swigCPtr, this);
  }

  public void setSateInfoList(VectorGnssSateInfo value) {
    // Passes the vector's native address, or 0 for null, together with the Java object to the
    // native setter.
    gnssparselibJNI.GnssSateInfoList_SateInfoList_set(swigCPtr, this, VectorGnssSateInfo.getCPtr(value), value);
  }

  public VectorGnssSateInfo getSateInfoList() {
    // The returned wrapper is built with ownership false, so deleting or finalizing it never frees
    // the vector. Each call creates a new wrapper, and a 0 address gives null.
    long cPtr = gnssparselibJNI.GnssSateInfoList_SateInfoList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorGnssSateInfo(cPtr, false);
  }

  /**
   * Allocates a fresh native object that this wrapper owns and frees through delete or finalize.
   */
  public GnssSateInfoList() {
    this(gnssparselibJNI.new_GnssSateInfoList(), true);
  }

}
