/*
 * Java handle over a native ITRF parameter object: a use flag, an int type, a double epoch-named
 * value, an input-velocity flag and three velocity components. Every getter and setter crosses
 * into native code with the stored address. Ownership works as in the other parameter handles: the
 * public constructor owns a fresh native object, while the protected one wraps an address and owns
 * it only when asked. delete() frees owned memory once and detaches the handle.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_ITRFParameter {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  /**
   * Wraps an existing native address without allocating; CoordinateSystem_Parameter.getITRFPar
   * uses this with ownership set to false.
   */
  protected CoordinateSystem_ITRFParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper yields address 0.
   */
  protected static long getCPtr(CoordinateSystem_ITRFParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  

  /**
   * Frees owned memory if delete() was never called; otherwise the zeroed address makes this call
   * do nothing.
   */
  @SuppressWarnings("deprecation")
protected void finalize() {
    delete();
  }

  /**
   * Synchronized with the finalizer's call; ownership is dropped before freeing, and the address
   * is always zeroed, so repeated calls are no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ITRFParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_bUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_bUse_get(swigCPtr, this);
  }

  /**
   * The int is passed unchecked; any range rule lives on the native side.
   */
  public void setNType(int value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_nType_set(swigCPtr, this, value);
  }

  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_nType_get(swigCPtr, this);
  }

  public void setDSrcEph(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dSrcEph_set(swigCPtr, this, value);
  }

  public double getDSrcEph() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dSrcEph_get(swigCPtr, this);
  }

  /**
   * Only stores the flag; the Java side does not gate the velocity setters on it, so those values
   * can be set whatever this flag holds.
   */
  public void setBInputVelocity(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_bInputVelocity_set(swigCPtr, this, value);
  }

  public boolean getBInputVelocity() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_bInputVelocity_get(swigCPtr, this);
  }

  public void setDVelocityX(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityX_set(swigCPtr, this, value);
  }

  public double getDVelocityX() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityX_get(swigCPtr, this);
  }

  public void setDVelocityY(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityY_set(swigCPtr, this, value);
  }

  public double getDVelocityY() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityY_get(swigCPtr, this);
  }

  public void setDVelocityZ(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityZ_set(swigCPtr, this, value);
  }

  public double getDVelocityZ() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityZ_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a new native object.
   */
  public CoordinateSystem_ITRFParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ITRFParameter(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_GetString(swigCPtr, this);
  }

  /**
   * Sends the text to native code and returns its boolean result unchanged.
   */
  public boolean Decode(String szContext) {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_Decode(swigCPtr, this, szContext);
  }

}
