/*
 * Wraps a native input record for an ITRF calculation. It holds a type code, a year, month and
 * day, dConertEph, dB, dL and dH, and a velocity flag with three velocity components. Every
 * property lives only in native memory and is read or written by one JNI call per accessor, using
 * the stored address. The public constructor allocates and owns the record, and delete() frees it
 * once.
 */
package com.pellatec.coordconvert;

public class ITRFCalInData {
  private long swigCPtr;
  /**
   * The public constructor sets this to true; the protected one takes whatever the caller passes.
   */
  protected boolean swigCMemOwn;

  protected ITRFCalInData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITRFCalInData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the flag first means the record is freed at most once, even if delete() runs
      // again from finalize().
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ITRFCalInData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNITRFType(int value) {
    // The code goes to native code as is; nothing here checks it against a known range.
    coordconvertlibJNI.ITRFCalInData_nITRFType_set(swigCPtr, this, value);
  }

  public int getNITRFType() {
    return coordconvertlibJNI.ITRFCalInData_nITRFType_get(swigCPtr, this);
  }

  public void setNYear(int value) {
    // Year, month and day are stored as three separate ints, with no Java-side check that they
    // form a real date.
    coordconvertlibJNI.ITRFCalInData_nYear_set(swigCPtr, this, value);
  }

  public int getNYear() {
    return coordconvertlibJNI.ITRFCalInData_nYear_get(swigCPtr, this);
  }

  public void setNMonth(int value) {
    coordconvertlibJNI.ITRFCalInData_nMonth_set(swigCPtr, this, value);
  }

  public int getNMonth() {
    return coordconvertlibJNI.ITRFCalInData_nMonth_get(swigCPtr, this);
  }

  public void setNDay(int value) {
    coordconvertlibJNI.ITRFCalInData_nDay_set(swigCPtr, this, value);
  }

  public int getNDay() {
    return coordconvertlibJNI.ITRFCalInData_nDay_get(swigCPtr, this);
  }

  public void setDConertEph(double value) {
    coordconvertlibJNI.ITRFCalInData_dConertEph_set(swigCPtr, this, value);
  }

  public double getDConertEph() {
    return coordconvertlibJNI.ITRFCalInData_dConertEph_get(swigCPtr, this);
  }

  public void setDB(double value) {
    coordconvertlibJNI.ITRFCalInData_dB_set(swigCPtr, this, value);
  }

  public double getDB() {
    return coordconvertlibJNI.ITRFCalInData_dB_get(swigCPtr, this);
  }

  public void setDL(double value) {
    coordconvertlibJNI.ITRFCalInData_dL_set(swigCPtr, this, value);
  }

  public double getDL() {
    return coordconvertlibJNI.ITRFCalInData_dL_get(swigCPtr, this);
  }

  public void setDH(double value) {
    coordconvertlibJNI.ITRFCalInData_dH_set(swigCPtr, this, value);
  }

  public double getDH() {
    return coordconvertlibJNI.ITRFCalInData_dH_get(swigCPtr, this);
  }

  public void setBInputVelocity(boolean value) {
    // Only stores the flag; the three velocity values are set on their own, and nothing in this
    // class links them to it.
    coordconvertlibJNI.ITRFCalInData_bInputVelocity_set(swigCPtr, this, value);
  }

  public boolean getBInputVelocity() {
    return coordconvertlibJNI.ITRFCalInData_bInputVelocity_get(swigCPtr, this);
  }

  public void setDXVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dXVelocity_set(swigCPtr, this, value);
  }

  public double getDXVelocity() {
    return coordconvertlibJNI.ITRFCalInData_dXVelocity_get(swigCPtr, this);
  }

  public void setDYVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dYVelocity_set(swigCPtr, this, value);
  }

  public double getDYVelocity() {
    return coordconvertlibJNI.ITRFCalInData_dYVelocity_get(swigCPtr, this);
  }

  public void setDZVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dZVelocity_set(swigCPtr, this, value);
  }

  public double getDZVelocity() {
    return coordconvertlibJNI.ITRFCalInData_dZVelocity_get(swigCPtr, this);
  }

  public ITRFCalInData() {
    // Allocates a native record and owns it.
    this(coordconvertlibJNI.new_ITRFCalInData(), true);
  }

}
