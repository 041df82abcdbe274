/*
 * Wraps one native four-parameter record: a use flag and six doubles named Scale, Ro, X0, Y0, XN
 * and YE. Each is read and written through one JNI call keyed by the stored address, and the
 * public constructor allocates the record and owns it.
 */
package com.pellatec.coordconvert;

public class FOURPARA {
  /**
   * Zero after delete(), so the accessors are only valid before it.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FOURPARA(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FOURPARA obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // A non-owning wrapper only drops its address here and leaves the native record alive for
      // its owner.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_FOURPARA(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUseFour(boolean value) {
    // Writes straight into the native record; nothing is kept on the Java object, so getBUseFour()
    // reads back whatever the native field holds.
    coordconvertlibJNI.FOURPARA_bUseFour_set(swigCPtr, this, value);
  }

  public boolean getBUseFour() {
    return coordconvertlibJNI.FOURPARA_bUseFour_get(swigCPtr, this);
  }

  public void setScale(double value) {
    coordconvertlibJNI.FOURPARA_Scale_set(swigCPtr, this, value);
  }

  public double getScale() {
    return coordconvertlibJNI.FOURPARA_Scale_get(swigCPtr, this);
  }

  public void setRo(double value) {
    coordconvertlibJNI.FOURPARA_Ro_set(swigCPtr, this, value);
  }

  public double getRo() {
    return coordconvertlibJNI.FOURPARA_Ro_get(swigCPtr, this);
  }

  public void setX0(double value) {
    coordconvertlibJNI.FOURPARA_X0_set(swigCPtr, this, value);
  }

  public double getX0() {
    return coordconvertlibJNI.FOURPARA_X0_get(swigCPtr, this);
  }

  public void setY0(double value) {
    coordconvertlibJNI.FOURPARA_Y0_set(swigCPtr, this, value);
  }

  public double getY0() {
    return coordconvertlibJNI.FOURPARA_Y0_get(swigCPtr, this);
  }

  public void setXN(double value) {
    coordconvertlibJNI.FOURPARA_XN_set(swigCPtr, this, value);
  }

  public double getXN() {
    return coordconvertlibJNI.FOURPARA_XN_get(swigCPtr, this);
  }

  public void setYE(double value) {
    coordconvertlibJNI.FOURPARA_YE_set(swigCPtr, this, value);
  }

  public double getYE() {
    return coordconvertlibJNI.FOURPARA_YE_get(swigCPtr, this);
  }

  public FOURPARA() {
    // Owns the new record, so delete() or finalize() frees it.
    this(coordconvertlibJNI.new_FOURPARA(), true);
  }

}
