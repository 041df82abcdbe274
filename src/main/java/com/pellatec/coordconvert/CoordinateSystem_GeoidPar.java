/*
 * Java handle over a native geoid parameter object. Each accessor forwards to coordconvertlibJNI
 * with the stored native address, so every value lives on the native side and none is cached in
 * Java. The public constructor allocates a native object that this handle owns; the protected
 * constructor wraps an existing address and owns it only when told to. delete(), or finalization
 * as a fallback, frees owned memory once and zeroes the address, so no accessor should be called
 * after delete().
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_GeoidPar {
  /**
   * Native address of the wrapped object; it becomes 0 after delete() and is 0 when the handle
   * wraps nothing.
   */
  private long swigCPtr;
  /**
   * True only when this handle must free the native object; the getters in
   * CoordinateSystem_Parameter pass false here.
   */
  protected boolean swigCMemOwn;
  
  protected CoordinateSystem_GeoidPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Static so callers can pass a null wrapper, which maps to address 0.
   */
  protected static long getCPtr(CoordinateSystem_GeoidPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  

  /**
   * Fallback for handles that were never deleted explicitly; after an earlier delete() the address
   * is 0, so this call then does nothing.
   */
  @SuppressWarnings("deprecation")
protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two calls, including one from the finalizer, cannot free the native
   * object twice. Ownership is cleared before the native free, and the address is zeroed even for
   * non-owning handles, so a repeat call fails the first check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_GeoidPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_bUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_bUse_get(swigCPtr, this);
  }

  public void setNGeoidMode(int value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_nGeoidMode_set(swigCPtr, this, value);
  }

  public int getNGeoidMode() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_nGeoidMode_get(swigCPtr, this);
  }

  public void setSzGeoidFile(String value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_szGeoidFile_set(swigCPtr, this, value);
  }

  public String getSzGeoidFile() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_szGeoidFile_get(swigCPtr, this);
  }

  public void setDLatitudeOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_dLatitudeOffset_set(swigCPtr, this, value);
  }

  public double getDLatitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dLatitudeOffset_get(swigCPtr, this);
  }

  public void setDLongitudeOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_dLongitudeOffset_set(swigCPtr, this, value);
  }

  public double getDLongitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dLongitudeOffset_get(swigCPtr, this);
  }

  public void setDHeightOffset(double value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_dHeightOffset_set(swigCPtr, this, value);
  }

  public double getDHeightOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dHeightOffset_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and marks this handle as its owner.
   */
  public CoordinateSystem_GeoidPar() {
    this(coordconvertlibJNI.new_CoordinateSystem_GeoidPar(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_GetString(swigCPtr, this);
  }

  /**
   * Passes the text to the native side and returns the native boolean result unchanged.
   */
  public boolean Decode(String szContext) {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_Decode(swigCPtr, this, szContext);
  }

}
