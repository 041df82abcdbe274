/*
 * Solves a seven-parameter transformation with a native solver: sample points go in through Add,
 * Calculate fits the parameters and reports success, and GetParameter reads them back, while
 * SetParameter installs known values instead. CalculateCoordinate and CalculateCoordinate_Back
 * then apply the solver's current parameters forward or in reverse to an XYZCoord. All of this
 * state sits in the one native object behind swigCPtr.
 */
package com.pellatec.coordconvert;

/**
 * GPS七参数（X平移、Y平移、Z平移、X旋转、Y旋转、Z旋转、尺度变换）求解
 */
public class CCoordinateCalculate_SevenParameter {
  /**
   * Native solver address; 0 once released, and getCPtr yields 0 for a null wrapper.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CCoordinateCalculate_SevenParameter(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateCalculate_SevenParameter obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the address zeroed after, so a second call, such as
   * from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateCalculate_SevenParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CCoordinateCalculate_SevenParameter() {
    this(coordconvertlibJNI.new_CCoordinateCalculate_SevenParameter(), true);
  }

  /**
   * Resets the native sample list that Add fills and GetSize counts.
   */
  public void Clear() {
    coordconvertlibJNI.CCoordinateCalculate_SevenParameter_Clear(swigCPtr, this);
  }

  public void Add(Calculate_SevenParameter Data) {
    coordconvertlibJNI.CCoordinateCalculate_SevenParameter_Add(swigCPtr, this, Calculate_SevenParameter.getCPtr(Data), Data);
  }

  public int GetSize() {
    return coordconvertlibJNI.CCoordinateCalculate_SevenParameter_GetSize(swigCPtr, this);
  }

  /**
   * Wraps the native result as owned, so each call creates a new Java object that frees its own
   * native object on delete or finalize.
   */
  public Calculate_SevenParameter GetAt(int nIndex) {
    return new Calculate_SevenParameter(coordconvertlibJNI.CCoordinateCalculate_SevenParameter_GetAt(swigCPtr, this, nIndex), true);
  }

  public boolean Calculate() {
    return coordconvertlibJNI.CCoordinateCalculate_SevenParameter_Calculate(swigCPtr, this);
  }

  public void SetParameter(CoordinateSystem_SevenParameter par) {
    coordconvertlibJNI.CCoordinateCalculate_SevenParameter_SetParameter(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(par), par);
  }

  public CoordinateSystem_SevenParameter GetParameter() {
    return new CoordinateSystem_SevenParameter(coordconvertlibJNI.CCoordinateCalculate_SevenParameter_GetParameter(swigCPtr, this), true);
  }

  /**
   * Returns a fresh owned XYZCoord rather than filling Source.
   */
  public XYZCoord CalculateCoordinate(XYZCoord Source) {
    return new XYZCoord(coordconvertlibJNI.CCoordinateCalculate_SevenParameter_CalculateCoordinate(swigCPtr, this, XYZCoord.getCPtr(Source), Source), true);
  }

  public XYZCoord CalculateCoordinate_Back(XYZCoord Source) {
    return new XYZCoord(coordconvertlibJNI.CCoordinateCalculate_SevenParameter_CalculateCoordinate_Back(swigCPtr, this, XYZCoord.getCPtr(Source), Source), true);
  }

}
