/*
 * Wraps a native record holding a use flag, six coefficients a0 to a5, and b0, l0, x0 and y0. All
 * values stay in native memory, and each accessor makes one JNI call with the stored address. The
 * public constructor allocates and owns the record, and after delete() the address is 0.
 */
package com.pellatec.coordconvert;

public class NIHE {
  private long swigCPtr;
  /**
   * When false, delete() only forgets the address and leaves the memory to its owner.
   */
  protected boolean swigCMemOwn;

  protected NIHE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NIHE obj) {
    // Lets other wrappers pass a NIHE to native calls; null becomes address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Synchronized, so two threads calling delete() at once cannot both pass this check and free
    // the record twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_NIHE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUseNihe(boolean value) {
    // Nothing in this class reads the flag or acts on it; it is only stored in the native record.
    coordconvertlibJNI.NIHE_bUseNihe_set(swigCPtr, this, value);
  }

  public boolean getBUseNihe() {
    return coordconvertlibJNI.NIHE_bUseNihe_get(swigCPtr, this);
  }

  public void setA0(double value) {
    // Each coefficient is independent on the Java side; no setter here reads or adjusts another
    // field.
    coordconvertlibJNI.NIHE_a0_set(swigCPtr, this, value);
  }

  public double getA0() {
    return coordconvertlibJNI.NIHE_a0_get(swigCPtr, this);
  }

  public void setA1(double value) {
    coordconvertlibJNI.NIHE_a1_set(swigCPtr, this, value);
  }

  public double getA1() {
    return coordconvertlibJNI.NIHE_a1_get(swigCPtr, this);
  }

  public void setA2(double value) {
    coordconvertlibJNI.NIHE_a2_set(swigCPtr, this, value);
  }

  public double getA2() {
    return coordconvertlibJNI.NIHE_a2_get(swigCPtr, this);
  }

  public void setA3(double value) {
    coordconvertlibJNI.NIHE_a3_set(swigCPtr, this, value);
  }

  public double getA3() {
    return coordconvertlibJNI.NIHE_a3_get(swigCPtr, this);
  }

  public void setA4(double value) {
    coordconvertlibJNI.NIHE_a4_set(swigCPtr, this, value);
  }

  public double getA4() {
    return coordconvertlibJNI.NIHE_a4_get(swigCPtr, this);
  }

  public void setA5(double value) {
    coordconvertlibJNI.NIHE_a5_set(swigCPtr, this, value);
  }

  public double getA5() {
    return coordconvertlibJNI.NIHE_a5_get(swigCPtr, this);
  }

  public void setB0(double value) {
    coordconvertlibJNI.NIHE_b0_set(swigCPtr, this, value);
  }

  public double getB0() {
    return coordconvertlibJNI.NIHE_b0_get(swigCPtr, this);
  }

  public void setL0(double value) {
    coordconvertlibJNI.NIHE_l0_set(swigCPtr, this, value);
  }

  public double getL0() {
    return coordconvertlibJNI.NIHE_l0_get(swigCPtr, this);
  }

  public void setX0(double value) {
    coordconvertlibJNI.NIHE_x0_set(swigCPtr, this, value);
  }

  public double getX0() {
    return coordconvertlibJNI.NIHE_x0_get(swigCPtr, this);
  }

  public void setY0(double value) {
    coordconvertlibJNI.NIHE_y0_set(swigCPtr, this, value);
  }

  public double getY0() {
    return coordconvertlibJNI.NIHE_y0_get(swigCPtr, this);
  }

  public NIHE() {
    // Allocates and owns a new native record.
    this(coordconvertlibJNI.new_NIHE(), true);
  }

}
