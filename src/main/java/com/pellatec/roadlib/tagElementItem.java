/*
 * Wraps a native struct describing one alignment element: its type, four flags and seven doubles
 * including mileage, position, azimuth, radii and length. Every accessor passes the stored address
 * to roadLibJNI. The nested eElementType converts the type field between Java constants and native
 * int codes. Ownership follows the swigCMemOwn flag: the public constructor allocates and owns,
 * and delete frees at most once before zeroing the address.
 */
package com.pellatec.roadlib;

public class tagElementItem {
  /**
   * Native address of the struct. Set to 0 by delete, and 0 is also what getCPtr reports for a
   * null wrapper.
   */
  private long swigCPtr;
  /**
   * Decides whether delete frees the struct or only drops the address. Wrappers built with
   * cMemoryOwn false never free.
   */
  protected boolean swigCMemOwn;

  protected tagElementItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrapper classes in the package pass this struct to native calls. A null argument
   * becomes address 0.
   */
  protected static long getCPtr(tagElementItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Runs only when the garbage collector finds the wrapper unreachable, so calling delete
    // directly frees memory sooner.
    delete();
  }

  /**
   * synchronized guards the check-then-free sequence against a concurrent finalize, which would
   * otherwise free the struct twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagElementItem(swigCPtr);
      }
      // Zeroed even for non-owning wrappers, so later calls to delete do nothing.
      swigCPtr = 0;
    }
  }

  public void setType(eElementType value) {
    // Stores the constant's int code. A null value throws NullPointerException before any native
    // call.
    roadLibJNI.tagElementItem_type_set(swigCPtr, this, value.swigValue());
  }

  public eElementType getType() {
    // The native int goes through swigToEnum. A code not matching any eElementType constant throws
    // IllegalArgumentException instead of returning.
    return eElementType.swigToEnum(roadLibJNI.tagElementItem_type_get(swigCPtr, this));
  }

  public void setDirectionR(boolean value) {
    // Passing this as well as the address keeps the wrapper reachable for the whole native call,
    // so finalize cannot free the struct meanwhile.
    roadLibJNI.tagElementItem_directionR_set(swigCPtr, this, value);
  }

  public boolean getDirectionR() {
    return roadLibJNI.tagElementItem_directionR_get(swigCPtr, this);
  }

  public void setAfterMileage(boolean value) {
    roadLibJNI.tagElementItem_afterMileage_set(swigCPtr, this, value);
  }

  public boolean getAfterMileage() {
    return roadLibJNI.tagElementItem_afterMileage_get(swigCPtr, this);
  }

  public void setInputAzimuth(boolean value) {
    roadLibJNI.tagElementItem_inputAzimuth_set(swigCPtr, this, value);
  }

  public boolean getInputAzimuth() {
    return roadLibJNI.tagElementItem_inputAzimuth_get(swigCPtr, this);
  }

  public void setError(boolean value) {
    roadLibJNI.tagElementItem_error_set(swigCPtr, this, value);
  }

  public boolean getError() {
    return roadLibJNI.tagElementItem_error_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadLibJNI.tagElementItem_mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadLibJNI.tagElementItem_mileage_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadLibJNI.tagElementItem_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadLibJNI.tagElementItem_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagElementItem_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadLibJNI.tagElementItem_east_get(swigCPtr, this);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagElementItem_azimuth_set(swigCPtr, this, value);
  }

  public double getAzimuth() {
    return roadLibJNI.tagElementItem_azimuth_get(swigCPtr, this);
  }

  public void setStartRadius(double value) {
    roadLibJNI.tagElementItem_startRadius_set(swigCPtr, this, value);
  }

  public double getStartRadius() {
    return roadLibJNI.tagElementItem_startRadius_get(swigCPtr, this);
  }

  public void setEndRadius(double value) {
    roadLibJNI.tagElementItem_endRadius_set(swigCPtr, this, value);
  }

  public double getEndRadius() {
    return roadLibJNI.tagElementItem_endRadius_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadLibJNI.tagElementItem_length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadLibJNI.tagElementItem_length_get(swigCPtr, this);
  }

  /**
   * Allocates a new native struct and owns it. Its field values are whatever the native allocation
   * sets.
   */
  public tagElementItem() {
    this(roadLibJNI.new_tagElementItem(), true);
  }

  /**
   * Five element kinds. The first code comes from native code and each later constant adds one, so
   * with a start of 0 ELEMENT_TYPE_EASE is 4.
   */
  public enum eElementType {
    ELEMENT_TYPE_NONE(roadLibJNI.tagElementItem_ELEMENT_TYPE_NONE_get()),
    /**
     * Takes the counter left by ELEMENT_TYPE_NONE's constructor, which is its code plus one.
     */
    ELEMENT_TYPE_POINT,
    ELEMENT_TYPE_LINE,
    ELEMENT_TYPE_CIRCLE,
    ELEMENT_TYPE_EASE;

    public final int swigValue() {
      return swigValue;
    }

    public static eElementType swigToEnum(int swigValue) {
      eElementType[] swigValues = eElementType.class.getEnumConstants();
      // Direct index when codes equal positions. For example, code 2 returns ELEMENT_TYPE_LINE if
      // the start code is 0.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + eElementType.class + " with value " + swigValue);
    }

    eElementType() {
      this.swigValue = SwigNext.next++;
    }

    /**
     * Used by the first constant only. It seeds SwigNext.next so the constants declared after it
     * count on from the native code.
     */
    eElementType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    eElementType(eElementType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the running value counter, since enum constructors cannot touch the enum's own static fields
    private static class SwigNext {
      private static int next = 0;
    }
  }

}
