/*
 * Wraps a native record of six doubles (x, y, z and x1, y1, z1) reached through a long address.
 * Each getter and setter forwards to coordconvertlibJNI, so the values live only on the native
 * side. The public constructor allocates and owns the record, and delete or finalize frees it at
 * most once, after which the address is 0.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_SevenParaPoint {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CoordinateSystem_SevenParaPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper instead of throwing.
   */
  protected static long getCPtr(CoordinateSystem_SevenParaPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit delete and finalize cannot both free the record; a borrowed
   * record, built with ownership false, is detached without being freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_SevenParaPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(double value) {
    // this is passed with the address to keep the wrapper reachable, and so not finalized, until
    // the native call returns.
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_z_get(swigCPtr, this);
  }

  public void setX1(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_x1_set(swigCPtr, this, value);
  }

  public double getX1() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_x1_get(swigCPtr, this);
  }

  public void setY1(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_y1_set(swigCPtr, this, value);
  }

  public double getY1() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_y1_get(swigCPtr, this);
  }

  public void setZ1(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParaPoint_z1_set(swigCPtr, this, value);
  }

  public double getZ1() {
    return coordconvertlibJNI.CoordinateSystem_SevenParaPoint_z1_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership of it.
   */
  public CoordinateSystem_SevenParaPoint() {
    this(coordconvertlibJNI.new_CoordinateSystem_SevenParaPoint(), true);
  }

}
