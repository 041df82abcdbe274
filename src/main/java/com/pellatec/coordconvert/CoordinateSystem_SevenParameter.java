/*
 * Wraps a native record of transform settings: a use flag, an int mode and ten doubles
 * (ddX/ddY/ddZ, dRX/dRY/dRZ, dK and dX0/dY0/dZ0). Each is reached through coordconvertlibJNI with
 * the stored address. The wrapper holds no copies, so every get reads the native record as it
 * currently stands. The public constructor owns what it allocates, and delete frees it once and
 * zeroes the address.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_SevenParameter {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * A wrapper built with cMemoryOwn false only refers to a record owned elsewhere and never frees
   * it.
   */
  protected CoordinateSystem_SevenParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing wrapper becomes a zero address rather than an exception here.
   */
  protected static long getCPtr(CoordinateSystem_SevenParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free, so a second delete, or finalize running later,
   * only zeroes the address. Accessors called after delete pass address 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_SevenParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    // Every accessor passes this as well as the address, keeping the wrapper reachable until the
    // native call returns, so finalize cannot free the record mid-call.
    coordconvertlibJNI.CoordinateSystem_SevenParameter_bUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_bUse_get(swigCPtr, this);
  }

  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_nMode_set(swigCPtr, this, value);
  }

  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_nMode_get(swigCPtr, this);
  }

  public void setDdX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddX_set(swigCPtr, this, value);
  }

  public double getDdX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddX_get(swigCPtr, this);
  }

  public void setDdY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddY_set(swigCPtr, this, value);
  }

  public double getDdY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddY_get(swigCPtr, this);
  }

  public void setDdZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddZ_set(swigCPtr, this, value);
  }

  public double getDdZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddZ_get(swigCPtr, this);
  }

  public void setDRX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRX_set(swigCPtr, this, value);
  }

  public double getDRX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRX_get(swigCPtr, this);
  }

  public void setDRY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRY_set(swigCPtr, this, value);
  }

  public double getDRY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRY_get(swigCPtr, this);
  }

  public void setDRZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRZ_set(swigCPtr, this, value);
  }

  public double getDRZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRZ_get(swigCPtr, this);
  }

  public void setDK(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dK_set(swigCPtr, this, value);
  }

  public double getDK() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dK_get(swigCPtr, this);
  }

  public void setDX0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dX0_set(swigCPtr, this, value);
  }

  public double getDX0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dX0_get(swigCPtr, this);
  }

  public void setDY0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dY0_set(swigCPtr, this, value);
  }

  public double getDY0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dY0_get(swigCPtr, this);
  }

  public void setDZ0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dZ0_set(swigCPtr, this, value);
  }

  public double getDZ0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dZ0_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and passes true so this wrapper frees it on delete.
   */
  public CoordinateSystem_SevenParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_SevenParameter(), true);
  }

  /**
   * Runs the native initialization on the record; the Java side keeps no state of its own to
   * reset.
   */
  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_GetString(swigCPtr, this);
  }

  /**
   * The string goes to the native record, and the boolean returned is the native call's result,
   * handed back unchanged.
   */
  public boolean Decode(String info) {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_Decode(swigCPtr, this, info);
  }

}
