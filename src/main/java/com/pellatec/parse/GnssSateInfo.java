/*
 * Gives Java access to a satellite record held in native memory through gnssparselibJNI. Each
 * getter and setter passes the stored address to a native accessor, and enum fields are converted
 * with swigValue and swigToEnum. The public constructor allocates a new native record owned by
 * this object, while the protected one wraps an existing address with a given ownership flag.
 * delete, called directly or from finalize, releases owned memory once and then clears the
 * address.
 */
package com.pellatec.parse;

public class GnssSateInfo {
  /**
   * Native address of the record, or 0 after delete.
   */
  private long swigCPtr;
  /**
   * True only when this object must free the native record; false means the memory is freed
   * elsewhere.
   */
  protected boolean swigCMemOwn;

  protected GnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssSateInfo obj) {
    // Lets other wrappers pass this record to native calls, with null mapped to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing the flag and the address makes repeated calls, including the later finalize, free
    // the memory at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssSateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setType(GnssSateSysType value) {
    gnssparselibJNI.GnssSateInfo_type_set(swigCPtr, this, value.swigValue());
  }

  public GnssSateSysType getType() {
    // Throws IllegalArgumentException if the native side returns a code not defined in
    // GnssSateSysType.
    return GnssSateSysType.swigToEnum(gnssparselibJNI.GnssSateInfo_type_get(swigCPtr, this));
  }

  public void setPrn(int value) {
    gnssparselibJNI.GnssSateInfo_prn_set(swigCPtr, this, value);
  }

  public int getPrn() {
    return gnssparselibJNI.GnssSateInfo_prn_get(swigCPtr, this);
  }

  public void setStatus(GnssSateStatus value) {
    gnssparselibJNI.GnssSateInfo_status_set(swigCPtr, this, value.swigValue());
  }

  public GnssSateStatus getStatus() {
    return GnssSateStatus.swigToEnum(gnssparselibJNI.GnssSateInfo_status_get(swigCPtr, this));
  }

  public void setElevation(float value) {
    gnssparselibJNI.GnssSateInfo_elevation_set(swigCPtr, this, value);
  }

  public float getElevation() {
    return gnssparselibJNI.GnssSateInfo_elevation_get(swigCPtr, this);
  }

  public void setAzimuth(float value) {
    gnssparselibJNI.GnssSateInfo_azimuth_set(swigCPtr, this, value);
  }

  public float getAzimuth() {
    return gnssparselibJNI.GnssSateInfo_azimuth_get(swigCPtr, this);
  }

  public void setSnr1(float value) {
    gnssparselibJNI.GnssSateInfo_snr1_set(swigCPtr, this, value);
  }

  public float getSnr1() {
    return gnssparselibJNI.GnssSateInfo_snr1_get(swigCPtr, this);
  }

  public void setSnr2(float value) {
    gnssparselibJNI.GnssSateInfo_snr2_set(swigCPtr, this, value);
  }

  public float getSnr2() {
    return gnssparselibJNI.GnssSateInfo_snr2_get(swigCPtr, this);
  }

  public void setSnr3(float value) {
    gnssparselibJNI.GnssSateInfo_snr3_set(swigCPtr, this, value);
  }

  public float getSnr3() {
    return gnssparselibJNI.GnssSateInfo_snr3_get(swigCPtr, this);
  }

  public GnssSateInfo() {
    this(gnssparselibJNI.new_GnssSateInfo(), true);
  }

}
