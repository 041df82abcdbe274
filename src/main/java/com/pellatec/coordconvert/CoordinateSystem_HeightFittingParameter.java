/*
 * Java handle over a native height fitting parameter object that holds a use flag and eight double
 * values. It follows the same ownership rules as the other parameter handles. The public
 * constructor allocates and owns a native object; the protected one wraps an address obtained
 * elsewhere, for example from CoordinateSystem_Parameter.getHeightFittingPar with ownership off.
 * All reads and writes cross into native code on every call, so Java holds nothing but the address
 * and the ownership flag.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_HeightFittingParameter {
  /**
   * Native address, or 0 once deleted; every accessor passes it to the native side.
   */
  private long swigCPtr;
  /**
   * Decides whether delete() frees the native object or only detaches this handle.
   */
  protected boolean swigCMemOwn;
  
  protected CoordinateSystem_HeightFittingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Maps a null wrapper to 0, so setters elsewhere can forward null without a check.
   */
  protected static long getCPtr(CoordinateSystem_HeightFittingParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  

  /**
   * Releases owned native memory when the handle is collected without delete(); this is harmless
   * after delete() because the address is already 0.
   */
  @SuppressWarnings("deprecation")
protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native free and always zeroes the address, so a second call does
   * nothing and a non-owning handle never frees memory it borrowed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_HeightFittingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_bUse_set(swigCPtr, this, value);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_bUse_get(swigCPtr, this);
  }

  /**
   * The value goes straight to the native field; Java does no range or NaN check.
   */
  public void setA0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a0_set(swigCPtr, this, value);
  }

  public double getA0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a0_get(swigCPtr, this);
  }

  public void setA1(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a1_set(swigCPtr, this, value);
  }

  public double getA1() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a1_get(swigCPtr, this);
  }

  public void setA2(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a2_set(swigCPtr, this, value);
  }

  public double getA2() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a2_get(swigCPtr, this);
  }

  public void setA3(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a3_set(swigCPtr, this, value);
  }

  public double getA3() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a3_get(swigCPtr, this);
  }

  public void setA4(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a4_set(swigCPtr, this, value);
  }

  public double getA4() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a4_get(swigCPtr, this);
  }

  public void setA5(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a5_set(swigCPtr, this, value);
  }

  public double getA5() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a5_get(swigCPtr, this);
  }

  public void setX0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_x0_set(swigCPtr, this, value);
  }

  public double getX0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_x0_get(swigCPtr, this);
  }

  public void setY0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_y0_set(swigCPtr, this, value);
  }

  public double getY0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_y0_get(swigCPtr, this);
  }

  /**
   * Allocates a native object and takes ownership of it.
   */
  public CoordinateSystem_HeightFittingParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_HeightFittingParameter(), true);
  }

  /**
   * Runs the native Initialize routine on the wrapped object; the Java address and ownership flag
   * stay as they are.
   */
  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Initialize(swigCPtr, this);
  }

  /**
   * The string is produced by native code on each call and is not cached, so calls before and
   * after a setter can differ.
   */
  public String GetString() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_GetString(swigCPtr, this);
  }

  /**
   * Forwards the text to native code and returns its boolean result as is.
   */
  public boolean Decode(String szContext) {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Decode(swigCPtr, this, szContext);
  }

}
