/*
 * Wraps a native record of nine doubles named X, Y, Z, Vx, Vy, Vz, B, L and H. Each accessor is
 * one JNI call on the stored native address, so Java holds no copy of the values. Ownership
 * decides whether delete() frees the record.
 */
package com.pellatec.coordconvert;

public class ITRFCoordPara {
  /**
   * Native record address, shared by all accessors and set to zero by delete().
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ITRFCoordPara(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITRFCoordPara obj) {
    // Lets other wrappers and the JNI layer pass this record; a null wrapper becomes address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Does its work only once per address: afterwards the address is 0, and this check skips
    // everything.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ITRFCoordPara(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(double value) {
    // Each setter and getter pair round-trips through native memory: setX(1.5) followed by getX()
    // returns whatever the native field holds, which is 1.5 unless native code changed it.
    coordconvertlibJNI.ITRFCoordPara_X_set(swigCPtr, this, value);
  }

  public double getX() {
    return coordconvertlibJNI.ITRFCoordPara_X_get(swigCPtr, this);
  }

  public void setY(double value) {
    coordconvertlibJNI.ITRFCoordPara_Y_set(swigCPtr, this, value);
  }

  public double getY() {
    return coordconvertlibJNI.ITRFCoordPara_Y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    coordconvertlibJNI.ITRFCoordPara_Z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return coordconvertlibJNI.ITRFCoordPara_Z_get(swigCPtr, this);
  }

  public void setVx(double value) {
    coordconvertlibJNI.ITRFCoordPara_Vx_set(swigCPtr, this, value);
  }

  public double getVx() {
    return coordconvertlibJNI.ITRFCoordPara_Vx_get(swigCPtr, this);
  }

  public void setVy(double value) {
    coordconvertlibJNI.ITRFCoordPara_Vy_set(swigCPtr, this, value);
  }

  public double getVy() {
    return coordconvertlibJNI.ITRFCoordPara_Vy_get(swigCPtr, this);
  }

  public void setVz(double value) {
    coordconvertlibJNI.ITRFCoordPara_Vz_set(swigCPtr, this, value);
  }

  public double getVz() {
    return coordconvertlibJNI.ITRFCoordPara_Vz_get(swigCPtr, this);
  }

  public void setB(double value) {
    coordconvertlibJNI.ITRFCoordPara_B_set(swigCPtr, this, value);
  }

  public double getB() {
    return coordconvertlibJNI.ITRFCoordPara_B_get(swigCPtr, this);
  }

  public void setL(double value) {
    coordconvertlibJNI.ITRFCoordPara_L_set(swigCPtr, this, value);
  }

  public double getL() {
    return coordconvertlibJNI.ITRFCoordPara_L_get(swigCPtr, this);
  }

  public void setH(double value) {
    coordconvertlibJNI.ITRFCoordPara_H_set(swigCPtr, this, value);
  }

  public double getH() {
    return coordconvertlibJNI.ITRFCoordPara_H_get(swigCPtr, this);
  }

  public ITRFCoordPara() {
    // Owning constructor: the new native record is freed by delete() or finalize().
    this(coordconvertlibJNI.new_ITRFCoordPara(), true);
  }

}
