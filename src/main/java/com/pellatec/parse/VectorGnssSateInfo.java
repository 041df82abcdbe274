package com.pellatec.parse;

/**
 * Handle of a satellite record list (a std::vector of GnssSateInfo on the library side).
 */
public class VectorGnssSateInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VectorGnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorGnssSateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_VectorGnssSateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorGnssSateInfo() {
    this(gnssparselibJNI.new_VectorGnssSateInfo(), true);
  }

  public long size() {
    return gnssparselibJNI.VectorGnssSateInfo_size(swigCPtr, this);
  }

  public void clear() {
    gnssparselibJNI.VectorGnssSateInfo_clear(swigCPtr, this);
  }

  /** Appends a copy of the record. */
  public void add(GnssSateInfo x) {
    gnssparselibJNI.VectorGnssSateInfo_add(swigCPtr, this, GnssSateInfo.getCPtr(x), x);
  }

  /** The record at index i, owned by the list; IndexOutOfBoundsException outside 0..size()-1. */
  public GnssSateInfo get(int i) {
    return new GnssSateInfo(gnssparselibJNI.VectorGnssSateInfo_get(swigCPtr, this, i), false);
  }
}
