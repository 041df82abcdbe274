/*
 * Wraps a native projection-parameter record that is reached through a long address. Every getter
 * and setter forwards that address to a static method of coordconvertlibJNI, so no field value is
 * kept on the Java side. The public constructor allocates the record and owns it. delete, or
 * finalize when the wrapper is collected, frees an owned record at most once and then zeroes the
 * address. Initialize, GetString and Decode also run against the native record.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_ProjectParameter {
  /**
   * True only when this wrapper must free the native record; delete clears it before freeing, so
   * the free happens at most once.
   */
  protected boolean swigCMemOwn;
  /**
   * Address of the native record, or 0 once delete has run.
   */
  private long swigCPtr;

  /**
   * Wraps an existing address; with cMemoryOwn false the wrapper never frees it, leaving that to
   * whoever allocated it.
   */
  protected CoordinateSystem_ProjectParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null wrapper, so the caller gets a zero address here rather than a
   * NullPointerException.
   */
  protected static long getCPtr(CoordinateSystem_ProjectParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Calls delete when the collector finds the wrapper unreachable, so an owned record is freed
   * even if delete was never called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and finalize cannot both pass the non-zero test and free
   * twice. A borrowed record is only detached: the address is zeroed but nothing is freed.
   * Accessors called afterwards pass 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ProjectParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNType(int value) {
    // Passing this along with the address keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the record while it is in use; every accessor below does the same.
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_nType_set(swigCPtr, this, value);
  }

  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_nType_get(swigCPtr, this);
  }

  public void setBSouth(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_bSouth_set(swigCPtr, this, value);
  }

  public boolean getBSouth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_bSouth_get(swigCPtr, this);
  }

  public void setDCentralMeridian(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dCentralMeridian_set(swigCPtr, this, value);
  }

  public double getDCentralMeridian() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dCentralMeridian_get(swigCPtr, this);
  }

  public void setDTx(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTx_set(swigCPtr, this, value);
  }

  public double getDTx() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTx_get(swigCPtr, this);
  }

  public void setDTy(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTy_set(swigCPtr, this, value);
  }

  public double getDTy() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTy_get(swigCPtr, this);
  }

  public void setDTK(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTK_set(swigCPtr, this, value);
  }

  public double getDTK() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTK_get(swigCPtr, this);
  }

  public void setDProjectionHeight(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dProjectionHeight_set(swigCPtr, this, value);
  }

  public double getDProjectionHeight() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dProjectionHeight_get(swigCPtr, this);
  }

  public void setDReferenceLatitude(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dReferenceLatitude_set(swigCPtr, this, value);
  }

  public double getDReferenceLatitude() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dReferenceLatitude_get(swigCPtr, this);
  }

  public void setDParallel1(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel1_set(swigCPtr, this, value);
  }

  public double getDParallel1() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel1_get(swigCPtr, this);
  }

  public void setDParallel2(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel2_set(swigCPtr, this, value);
  }

  public double getDParallel2() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel2_get(swigCPtr, this);
  }

  public void setDAzimuth(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dAzimuth_set(swigCPtr, this, value);
  }

  public double getDAzimuth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dAzimuth_get(swigCPtr, this);
  }

  public void setDGridAngle(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dGridAngle_set(swigCPtr, this, value);
  }

  public double getDGridAngle() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dGridAngle_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record and passes true, making this wrapper its owner.
   */
  public CoordinateSystem_ProjectParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ProjectParameter(), true);
  }

  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_Initialize(swigCPtr, this);
  }

  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_GetString(swigCPtr, this);
  }

  /**
   * Hands the string to the native record and returns the native call's boolean result unchanged.
   */
  public boolean Decode(String info) {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_Decode(swigCPtr, this, info);
  }

}
