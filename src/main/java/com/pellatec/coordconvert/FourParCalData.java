/*
 * Wraps a native record holding four coordinates named OrgCor, DesCor, OrgCor_P and DesCor_P, each
 * a native xyhCoord. Setters pass the coordinate's native address. Getters wrap the address that
 * native code returns in a non-owning xyhCoord.
 */
package com.pellatec.coordconvert;

public class FourParCalData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FourParCalData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FourParCalData obj) {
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
        coordconvertlibJNI.delete_FourParCalData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOrgCor(xyhCoord value) {
    // getCPtr turns a null value into address 0; the Java object is also passed, which keeps it
    // reachable while the native call runs.
    coordconvertlibJNI.FourParCalData_OrgCor_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }

  public xyhCoord getOrgCor() {
    long cPtr = coordconvertlibJNI.FourParCalData_OrgCor_get(swigCPtr, this);
    // Builds a new non-owning wrapper on each call, so deleting it never frees memory and two
    // calls give distinct Java objects; a 0 address becomes null.
    return (cPtr == 0) ? null : new xyhCoord(cPtr, false);
  }

  public void setDesCor(xyhCoord value) {
    coordconvertlibJNI.FourParCalData_DesCor_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }

  public xyhCoord getDesCor() {
    long cPtr = coordconvertlibJNI.FourParCalData_DesCor_get(swigCPtr, this);
    return (cPtr == 0) ? null : new xyhCoord(cPtr, false);
  }

  public void setOrgCor_P(xyhCoord value) {
    coordconvertlibJNI.FourParCalData_OrgCor_P_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }

  public xyhCoord getOrgCor_P() {
    long cPtr = coordconvertlibJNI.FourParCalData_OrgCor_P_get(swigCPtr, this);
    return (cPtr == 0) ? null : new xyhCoord(cPtr, false);
  }

  public void setDesCor_P(xyhCoord value) {
    coordconvertlibJNI.FourParCalData_DesCor_P_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }

  public xyhCoord getDesCor_P() {
    long cPtr = coordconvertlibJNI.FourParCalData_DesCor_P_get(swigCPtr, this);
    return (cPtr == 0) ? null : new xyhCoord(cPtr, false);
  }

  public FourParCalData() {
    // Takes ownership of the new native record.
    this(coordconvertlibJNI.new_FourParCalData(), true);
  }

}
