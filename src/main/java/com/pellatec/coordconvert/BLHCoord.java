/*
 * Holds a latitude, longitude and altitude triple in a native object reached through
 * coordconvertlibJNI, so every getter and setter reads or writes the native field rather than a
 * Java copy. Each instance keeps the native address and an ownership flag, and delete, called
 * directly or from finalize, frees the native object at most once, and only when owned.
 */
package com.pellatec.coordconvert;

public class BLHCoord {
  /**
   * Native address of the wrapped object; 0 means none or already released, and getCPtr also
   * yields 0 for a null wrapper.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected BLHCoord(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BLHCoord obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before freeing and zeroes the address after, so a later call, for
   * example from finalize after an explicit delete, finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_BLHCoord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDLatitude(double value) {
    coordconvertlibJNI.BLHCoord_dLatitude_set(swigCPtr, this, value);
  }

  public double getDLatitude() {
    return coordconvertlibJNI.BLHCoord_dLatitude_get(swigCPtr, this);
  }

  public void setDLongitude(double value) {
    coordconvertlibJNI.BLHCoord_dLongitude_set(swigCPtr, this, value);
  }

  public double getDLongitude() {
    return coordconvertlibJNI.BLHCoord_dLongitude_get(swigCPtr, this);
  }

  public void setDAltitude(double value) {
    coordconvertlibJNI.BLHCoord_dAltitude_set(swigCPtr, this, value);
  }

  public double getDAltitude() {
    return coordconvertlibJNI.BLHCoord_dAltitude_get(swigCPtr, this);
  }

  /**
   * Each public constructor maps its argument count (3, 2, 1 or 0) to a distinct native
   * constructor and marks the result as owned.
   */
  public BLHCoord(double dLatitude, double dLongitude, double dAltitude) {
    this(coordconvertlibJNI.new_BLHCoord__SWIG_0(dLatitude, dLongitude, dAltitude), true);
  }

  public BLHCoord(double dLatitude, double dLongitude) {
    this(coordconvertlibJNI.new_BLHCoord__SWIG_1(dLatitude, dLongitude), true);
  }

  public BLHCoord(double dLatitude) {
    this(coordconvertlibJNI.new_BLHCoord__SWIG_2(dLatitude), true);
  }

  public BLHCoord() {
    this(coordconvertlibJNI.new_BLHCoord__SWIG_3(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.BLHCoord_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.BLHCoord_GetString(swigCPtr, this);
  }

  public boolean Decode(String strText) {
    return coordconvertlibJNI.BLHCoord_Decode(swigCPtr, this, strText);
  }

}
