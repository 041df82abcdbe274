/*
 * Wraps a native struct for one intersection entry: a name, two flags and ten doubles covering
 * mileage, north and east, two radii, two lengths and A1 to A3. Every accessor forwards the stored
 * address and this to roadLibJNI. The public constructor allocates and owns the struct. Owned
 * memory is freed by delete, either directly or through finalize, and the address is zeroed so
 * repeat calls do nothing.
 */
package com.pellatec.roadlib;

public class tagIntersectItem {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing native struct. Pass cMemoryOwn true only if this wrapper should free it.
   */
  protected tagIntersectItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0.
   */
  protected static long getCPtr(tagIntersectItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * synchronized so a direct delete and finalize cannot free the same struct twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so even a re-entry sees no ownership.
        swigCMemOwn = false;
        roadLibJNI.delete_tagIntersectItem(swigCPtr);
      }
      // Also reached for non-owning wrappers, which just drop the address.
      swigCPtr = 0;
    }
  }

  public void setName(java.lang.String value) {
    // The Java string is handed to the native setter as is, and how it is stored is decided on the
    // native side.
    roadLibJNI.tagIntersectItem_name_set(swigCPtr, this, value);
  }

  public java.lang.String getName() {
    // Returns a Java string built by the native getter from the struct's name field.
    return roadLibJNI.tagIntersectItem_name_get(swigCPtr, this);
  }

  public void setFullParam(boolean value) {
    roadLibJNI.tagIntersectItem_fullParam_set(swigCPtr, this, value);
  }

  public boolean getFullParam() {
    return roadLibJNI.tagIntersectItem_fullParam_get(swigCPtr, this);
  }

  public void setError(boolean value) {
    roadLibJNI.tagIntersectItem_error_set(swigCPtr, this, value);
  }

  public boolean getError() {
    return roadLibJNI.tagIntersectItem_error_get(swigCPtr, this);
  }

  public void setMileage(double value) {
    roadLibJNI.tagIntersectItem_mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return roadLibJNI.tagIntersectItem_mileage_get(swigCPtr, this);
  }

  public void setNorth(double value) {
    roadLibJNI.tagIntersectItem_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return roadLibJNI.tagIntersectItem_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagIntersectItem_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return roadLibJNI.tagIntersectItem_east_get(swigCPtr, this);
  }

  public void setRadius(double value) {
    roadLibJNI.tagIntersectItem_radius_set(swigCPtr, this, value);
  }

  public double getRadius() {
    return roadLibJNI.tagIntersectItem_radius_get(swigCPtr, this);
  }

  public void setA1(double value) {
    // Passing this keeps the wrapper reachable during the call, so finalize cannot free the struct
    // while native code uses it.
    roadLibJNI.tagIntersectItem_A1_set(swigCPtr, this, value);
  }

  public double getA1() {
    return roadLibJNI.tagIntersectItem_A1_get(swigCPtr, this);
  }

  public void setA2(double value) {
    roadLibJNI.tagIntersectItem_A2_set(swigCPtr, this, value);
  }

  public double getA2() {
    return roadLibJNI.tagIntersectItem_A2_get(swigCPtr, this);
  }

  public void setLength(double value) {
    roadLibJNI.tagIntersectItem_length_set(swigCPtr, this, value);
  }

  public double getLength() {
    return roadLibJNI.tagIntersectItem_length_get(swigCPtr, this);
  }

  public void setRadius2(double value) {
    roadLibJNI.tagIntersectItem_radius2_set(swigCPtr, this, value);
  }

  public double getRadius2() {
    return roadLibJNI.tagIntersectItem_radius2_get(swigCPtr, this);
  }

  public void setLength2(double value) {
    roadLibJNI.tagIntersectItem_length2_set(swigCPtr, this, value);
  }

  public double getLength2() {
    return roadLibJNI.tagIntersectItem_length2_get(swigCPtr, this);
  }

  public void setA3(double value) {
    roadLibJNI.tagIntersectItem_A3_set(swigCPtr, this, value);
  }

  public double getA3() {
    return roadLibJNI.tagIntersectItem_A3_get(swigCPtr, this);
  }

  /**
   * Allocates a new native struct owned by this wrapper.
   */
  public tagIntersectItem() {
    this(roadLibJNI.new_tagIntersectItem(), true);
  }

}
