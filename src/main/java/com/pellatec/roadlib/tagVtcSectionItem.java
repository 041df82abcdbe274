/*
 * Wraps a record of section values such as mode, mileages, heights, coordinates and slope ratios.
 * The record sits behind a long handle, and every read or write goes through a static roadLibJNI
 * call that takes the handle and this. The public constructor gets a new record from roadLibJNI
 * and owns it, while the protected one wraps an existing handle and owns it only when told to.
 * delete releases an owned record at most once and zeroes the handle, and finalize calls delete,
 * so afterwards every accessor passes a zero handle.
 */
package com.pellatec.roadlib;

public class tagVtcSectionItem {
  /**
   * Handle to the record; 0 means none is attached, either after delete or when a zero handle was
   * wrapped.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must release the record; a borrowed wrapper leaves the release to
   * its owner.
   */
  protected boolean swigCMemOwn;
  
  /**
   * Stores the handle as given, without allocating or checking it.
   */
  protected tagVtcSectionItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Maps a null wrapper to a zero handle so callers can pass null straight through.
   */
  protected static long getCPtr(tagVtcSectionItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * When the wrapper is collected, this releases an owned record that was never deleted
   * explicitly.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * The method is synchronized and clears swigCMemOwn before the release call, so concurrent or
   * repeated calls release the record only once. A second call sees a zero handle and does
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagVtcSectionItem(swigCPtr);
      }
      // The handle is zeroed for borrowed wrappers too, so they stop using a handle they never
      // owned.
      swigCPtr = 0;
    }
  }
  
  public void setType(int value) {
    // type is passed as a raw int with no range check here.
    roadLibJNI.tagVtcSectionItem_type_set(swigCPtr, this, value);
  }
  
  public int getType() {
    return roadLibJNI.tagVtcSectionItem_type_get(swigCPtr, this);
  }
  
  public void setMode(eVtcSectionCalcMode value) {
    // Sends the enum's swigValue int; a null value throws NullPointerException before roadLibJNI
    // is reached.
    roadLibJNI.tagVtcSectionItem_mode_set(swigCPtr, this, value.swigValue());
  }
  
  public eVtcSectionCalcMode getMode() {
    // Turns the stored int back into a constant through swigToEnum; how unknown ints are handled
    // is up to eVtcSectionCalcMode.
    return eVtcSectionCalcMode.swigToEnum(roadLibJNI.tagVtcSectionItem_mode_get(swigCPtr, this));
  }
  
  public void setStartMileage(double value) {
    roadLibJNI.tagVtcSectionItem_startMileage_set(swigCPtr, this, value);
  }
  
  public double getStartMileage() {
    return roadLibJNI.tagVtcSectionItem_startMileage_get(swigCPtr, this);
  }
  
  public void setStartHeight(double value) {
    roadLibJNI.tagVtcSectionItem_startHeight_set(swigCPtr, this, value);
  }
  
  public double getStartHeight() {
    return roadLibJNI.tagVtcSectionItem_startHeight_get(swigCPtr, this);
  }
  
  public void setEndMileage(double value) {
    roadLibJNI.tagVtcSectionItem_endMileage_set(swigCPtr, this, value);
  }
  
  public double getEndMileage() {
    return roadLibJNI.tagVtcSectionItem_endMileage_get(swigCPtr, this);
  }
  
  public void setEndHeight(double value) {
    roadLibJNI.tagVtcSectionItem_endHeight_set(swigCPtr, this, value);
  }
  
  public double getEndHeight() {
    return roadLibJNI.tagVtcSectionItem_endHeight_get(swigCPtr, this);
  }
  
  public void setNorth(double value) {
    roadLibJNI.tagVtcSectionItem_north_set(swigCPtr, this, value);
  }
  
  public double getNorth() {
    return roadLibJNI.tagVtcSectionItem_north_get(swigCPtr, this);
  }
  
  public void setEast(double value) {
    roadLibJNI.tagVtcSectionItem_east_set(swigCPtr, this, value);
  }
  
  public double getEast() {
    return roadLibJNI.tagVtcSectionItem_east_get(swigCPtr, this);
  }
  
  public void setMileage(double value) {
    roadLibJNI.tagVtcSectionItem_mileage_set(swigCPtr, this, value);
  }
  
  public double getMileage() {
    return roadLibJNI.tagVtcSectionItem_mileage_get(swigCPtr, this);
  }
  
  public void setElevation(double value) {
    roadLibJNI.tagVtcSectionItem_elevation_set(swigCPtr, this, value);
  }
  
  public double getElevation() {
    return roadLibJNI.tagVtcSectionItem_elevation_get(swigCPtr, this);
  }
  
  public void setSlopeRatio1(double value) {
    roadLibJNI.tagVtcSectionItem_slopeRatio1_set(swigCPtr, this, value);
  }
  
  public double getSlopeRatio1() {
    return roadLibJNI.tagVtcSectionItem_slopeRatio1_get(swigCPtr, this);
  }
  
  public void setSlopeRatio2(double value) {
    roadLibJNI.tagVtcSectionItem_slopeRatio2_set(swigCPtr, this, value);
  }
  
  public double getSlopeRatio2() {
    return roadLibJNI.tagVtcSectionItem_slopeRatio2_get(swigCPtr, this);
  }
  
  public void setRadius(double value) {
    roadLibJNI.tagVtcSectionItem_radius_set(swigCPtr, this, value);
  }
  
  public double getRadius() {
    return roadLibJNI.tagVtcSectionItem_radius_get(swigCPtr, this);
  }
  
  public void setInLength(double value) {
    roadLibJNI.tagVtcSectionItem_inLength_set(swigCPtr, this, value);
  }
  
  public double getInLength() {
    return roadLibJNI.tagVtcSectionItem_inLength_get(swigCPtr, this);
  }
  
  public void setOutLength(double value) {
    roadLibJNI.tagVtcSectionItem_outLength_set(swigCPtr, this, value);
  }
  
  public double getOutLength() {
    return roadLibJNI.tagVtcSectionItem_outLength_get(swigCPtr, this);
  }
  
  public void setTLength(double value) {
    roadLibJNI.tagVtcSectionItem_TLength_set(swigCPtr, this, value);
  }
  
  public double getTLength() {
    return roadLibJNI.tagVtcSectionItem_TLength_get(swigCPtr, this);
  }
  
  public tagVtcSectionItem() {
    // Owns the new record, so delete or finalize will release it through delete_tagVtcSectionItem.
    this(roadLibJNI.new_tagVtcSectionItem(), true);
  }
  
}
