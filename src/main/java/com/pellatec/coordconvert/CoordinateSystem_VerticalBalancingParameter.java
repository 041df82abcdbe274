/*
 * Gives Java code a handle on one native vertical-balancing parameter record. Each getter and
 * setter forwards to a JNI call with the stored native address, so no value is cached on the Java
 * side. Initialize, GetString and Decode also act directly on the native record. The public
 * constructor allocates the record and owns it, and delete() releases it.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_VerticalBalancingParameter {
  /**
   * Native address of the record, and 0 once delete() has run; every accessor passes it unchanged
   * to the JNI layer, so accessors are only meaningful before delete().
   */
  private long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the record; wrappers built with false
   * leave freeing to whoever owns the memory.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_VerticalBalancingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_VerticalBalancingParameter obj) {
    // Gives 0 for a null wrapper, so native code receives a null address instead of Java throwing
    // a NullPointerException.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the flag together with zeroing the address makes every delete() after the first
      // do nothing, including the one from finalize().
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_VerticalBalancingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_bUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_bUse_get(swigCPtr, this);
  }

  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_nMode_set(swigCPtr, this, value);
  }

  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_nMode_get(swigCPtr, this);
  }

  public void setDOrgx(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgx_set(swigCPtr, this, value);
  }

  public double getDOrgx() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgx_get(swigCPtr, this);
  }

  public void setDOrgy(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgy_set(swigCPtr, this, value);
  }

  public double getDOrgy() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgy_get(swigCPtr, this);
  }

  public void setDdH(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_ddH_set(swigCPtr, this, value);
  }

  public double getDdH() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_ddH_get(swigCPtr, this);
  }

  public void setDNorthSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dNorthSlope_set(swigCPtr, this, value);
  }

  public double getDNorthSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dNorthSlope_get(swigCPtr, this);
  }

  public void setDEastSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dEastSlope_set(swigCPtr, this, value);
  }

  public double getDEastSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dEastSlope_get(swigCPtr, this);
  }

  public CoordinateSystem_VerticalBalancingParameter() {
    // Allocates a fresh native record and passes true, so this wrapper frees it in delete().
    this(coordconvertlibJNI.new_CoordinateSystem_VerticalBalancingParameter(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_GetString(swigCPtr, this);
  }

  /**
   * Hands the text to native code and returns its boolean result unchanged; the Java side does no
   * parsing or checking.
   */
  public boolean Decode(String pszString) {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_Decode(swigCPtr, this, pszString);
  }

}
