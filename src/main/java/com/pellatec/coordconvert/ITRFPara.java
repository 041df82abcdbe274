/*
 * Wraps a native parameter record of eight doubles named Tx, Ty, Tz, Rx, Ry, Rz, Eph and D. Values
 * are read and written by JNI calls on the stored address, and the only Java fields are the
 * address and the ownership flag.
 */
package com.pellatec.coordconvert;

public class ITRFPara {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ITRFPara(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    // The address is taken as given; a 0 here yields a wrapper whose delete() does nothing.
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITRFPara obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ITRFPara(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTx(double value) {
    // No unit or range checks are applied in Java; native code receives the double exactly as
    // passed.
    coordconvertlibJNI.ITRFPara_Tx_set(swigCPtr, this, value);
  }

  public double getTx() {
    return coordconvertlibJNI.ITRFPara_Tx_get(swigCPtr, this);
  }

  public void setTy(double value) {
    coordconvertlibJNI.ITRFPara_Ty_set(swigCPtr, this, value);
  }

  public double getTy() {
    return coordconvertlibJNI.ITRFPara_Ty_get(swigCPtr, this);
  }

  public void setTz(double value) {
    coordconvertlibJNI.ITRFPara_Tz_set(swigCPtr, this, value);
  }

  public double getTz() {
    return coordconvertlibJNI.ITRFPara_Tz_get(swigCPtr, this);
  }

  public void setRx(double value) {
    coordconvertlibJNI.ITRFPara_Rx_set(swigCPtr, this, value);
  }

  public double getRx() {
    return coordconvertlibJNI.ITRFPara_Rx_get(swigCPtr, this);
  }

  public void setRy(double value) {
    coordconvertlibJNI.ITRFPara_Ry_set(swigCPtr, this, value);
  }

  public double getRy() {
    return coordconvertlibJNI.ITRFPara_Ry_get(swigCPtr, this);
  }

  public void setRz(double value) {
    coordconvertlibJNI.ITRFPara_Rz_set(swigCPtr, this, value);
  }

  public double getRz() {
    return coordconvertlibJNI.ITRFPara_Rz_get(swigCPtr, this);
  }

  public void setEph(double value) {
    coordconvertlibJNI.ITRFPara_Eph_set(swigCPtr, this, value);
  }

  public double getEph() {
    return coordconvertlibJNI.ITRFPara_Eph_get(swigCPtr, this);
  }

  public void setD(double value) {
    coordconvertlibJNI.ITRFPara_D_set(swigCPtr, this, value);
  }

  public double getD() {
    return coordconvertlibJNI.ITRFPara_D_get(swigCPtr, this);
  }

  public ITRFPara() {
    // Creates and owns a new native record.
    this(coordconvertlibJNI.new_ITRFPara(), true);
  }

}
