/*
 * Java handle over a native composite coordinate-system parameter that bundles a name string with
 * one sub-parameter of each kind: ITRF, ellipsoid, projection, seven, four, vertical balancing,
 * height fitting, correction and geoid. Setters pass both the sub-parameter wrapper and its native
 * address to the native setter. Getters wrap whatever address the native side returns in a new
 * non-owning handle, or return null for 0. The composite itself follows the same delete() and
 * finalize ownership rules as its parts.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_Parameter {
  /**
   * Native address of the composite; it becomes 0 after delete().
   */
  private long swigCPtr;
  /**
   * When true, delete() frees the composite's native memory; otherwise it only detaches this
   * handle.
   */
  protected boolean swigCMemOwn;
  
  protected CoordinateSystem_Parameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to 0, which keeps the pattern uniform with the sub-parameter classes.
   */
  protected static long getCPtr(CoordinateSystem_Parameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  

  /**
   * Frees owned native memory if delete() was skipped; it does nothing once the address is 0.
   */
  @SuppressWarnings("deprecation")
protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is always zeroed, so the method is
   * idempotent and cannot free twice, even when racing the finalizer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_Parameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The Java string is passed to native code as is; Java does no length or null check.
   */
  public void setStrName(String value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_strName_set(swigCPtr, this, value);
  }

  public String getStrName() {
    return coordconvertlibJNI.CoordinateSystem_Parameter_strName_get(swigCPtr, this);
  }

  /**
   * A null argument reaches native code as address 0 through getCPtr; the wrapper object is passed
   * as well.
   */
  public void setITRFPar(CoordinateSystem_ITRFParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_set(swigCPtr, this, CoordinateSystem_ITRFParameter.getCPtr(value), value);
  }

  /**
   * Each call builds a new wrapper with ownership false. Calling delete() on it only zeroes that
   * wrapper and never frees the native sub-object, and two calls give distinct Java objects, so
   * identity comparison does not work.
   */
  public CoordinateSystem_ITRFParameter getITRFPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ITRFParameter(cPtr, false);
  }

  /**
   * Same pattern as setITRFPar: null becomes address 0.
   */
  public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_set(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(value), value);
  }

  /**
   * Returns a non-owning view, or null when native code reports address 0.
   */
  public CoordinateSystem_EllipsoidParameter getEllipsoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_EllipsoidParameter(cPtr, false);
  }

  public void setProjectPar(CoordinateSystem_ProjectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_set(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(value), value);
  }

  public CoordinateSystem_ProjectParameter getProjectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ProjectParameter(cPtr, false);
  }

  public void setSevenPar(CoordinateSystem_SevenParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_set(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(value), value);
  }

  public CoordinateSystem_SevenParameter getSevenPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_SevenParameter(cPtr, false);
  }

  /**
   * Forwards the four-parameter wrapper and its address; null is sent as 0.
   */
  public void setFourPar(CoordinateSystem_FourParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_set(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(value), value);
  }

  public CoordinateSystem_FourParameter getFourPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_FourParameter(cPtr, false);
  }

  public void setVerPar(CoordinateSystem_VerticalBalancingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_set(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(value), value);
  }

  /**
   * New non-owning wrapper on every call; deleting it leaves the native sub-object intact.
   */
  public CoordinateSystem_VerticalBalancingParameter getVerPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_VerticalBalancingParameter(cPtr, false);
  }

  public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_set(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(value), value);
  }

  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_HeightFittingParameter(cPtr, false);
  }

  /**
   * Forwards the correction parameter's address, with 0 for null.
   */
  public void setCorrectPar(CoordinateSystem_CorrectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_set(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(value), value);
  }

  public CoordinateSystem_CorrectParameter getCorrectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_CorrectParameter(cPtr, false);
  }

  public void setGeoidPar(CoordinateSystem_GeoidPar value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_set(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(value), value);
  }

  /**
   * Like the other getters, a 0 address gives null and anything else gives a borrowed, non-owning
   * handle.
   */
  public CoordinateSystem_GeoidPar getGeoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_GeoidPar(cPtr, false);
  }

  /**
   * Allocates a native composite and owns it; sub-parameter views taken from it do not own their
   * memory.
   */
  public CoordinateSystem_Parameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_Parameter(), true);
  }

  /**
   * Runs the native Initialize on the composite; the Java handle is left unchanged.
   */
  public void Initialize() {
    coordconvertlibJNI.CoordinateSystem_Parameter_Initialize(swigCPtr, this);
  }

}
